/*
 * Draws only the text; the button around it supplies the click handler and the outline.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

// Label of the card's outlined call button; the button opens the dialer.
@Composable
internal fun BuyerBroadcastScreenCallButtonContent() {
    Text(text = "Telepon", fontSize = 12.sp)
}
