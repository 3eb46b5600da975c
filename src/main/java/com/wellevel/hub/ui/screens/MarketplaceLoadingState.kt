/*
 * Draws a centred loading placeholder, a green spinner above a short muted caption, stacked in one
 * full-width column.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.textMuted

/**
 * Shown in place of the feed while listings load.
 */
@Composable
fun MarketplaceLoadingState(message: String) {
    // The 32 dp of vertical padding gives the spinner room above and below in whatever list hosts
    // it. fillMaxWidth lets the horizontal centring use the whole row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        CircularProgressIndicator(color = primaryGreen, modifier = Modifier.size(36.dp))
        Spacer(modifier = Modifier.height(12.dp))
        // The caller supplies the caption. The 32 dp side inset and centred alignment make a long
        // message wrap into a narrow centred block rather than run to the screen edges.
        Text(
            text = message,
            fontSize = 12.sp,
            color = textMuted,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 32.dp)
        )
    }
}
