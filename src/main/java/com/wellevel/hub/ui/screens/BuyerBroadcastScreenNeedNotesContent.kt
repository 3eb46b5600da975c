/*
 * Stacks the broadcast's notes above its posting time in a padded column, with the time in smaller
 * caption-coloured text.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.textBody
import com.wellevel.hub.ui.theme.textCaption

// The buyer's criteria and when the broadcast was posted, inside the card's grey notes box.
@Composable
internal fun BuyerBroadcastScreenNeedNotesContent(item: BuyerNeedBroadcast) {
    Column(modifier = Modifier.padding(10.dp)) {
        // The notes always follow a fixed leading symbol, so the symbol still appears when the
        // notes are empty.
        Text(
            text = "\uD83D\uDCDD ${item.notes}",
            color = textBody,
            fontSize = 12.sp,
            lineHeight = 16.sp
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "Diposting: ${item.timestamp}",
            color = textCaption,
            fontSize = 10.sp
        )
    }
}
