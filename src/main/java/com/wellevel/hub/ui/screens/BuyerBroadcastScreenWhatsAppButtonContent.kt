/*
 * Draws only the label, in bold white and the call button's font size so the two card buttons
 * match; the fill comes from the button.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Label of the card's green WhatsApp button.
@Composable
internal fun BuyerBroadcastScreenWhatsAppButtonContent() {
    Text(text = "WhatsApp", fontSize = 12.sp, color = Color.White, fontWeight = FontWeight.Bold)
}
