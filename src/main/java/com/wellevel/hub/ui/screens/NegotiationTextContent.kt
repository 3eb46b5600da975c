package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.textBody

// Body content showing the negotiation text inside the simulator screen.
internal fun negotiationTextContent(negotiationText: String): @Composable () -> Unit = {
    Text(
        text = negotiationText,
        color = textBody,
        fontSize = 11.5.sp,
        lineHeight = 16.sp,
        modifier = Modifier.padding(12.dp)
    )
}
