/*
 * Draws only the text of the quantity tag; any tag background comes from the container around it,
 * and the padding leaves room inside it.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The green tag beside the commodity name: how many head or kilograms the buyer needs.
@Composable
internal fun BuyerBroadcastScreenNeedTagContent(item: BuyerNeedBroadcast) {
    // The quantity string is shown as it is, so any unit must already be part of it.
    Text(
        text = item.quantity,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color(0xFF166534),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}
