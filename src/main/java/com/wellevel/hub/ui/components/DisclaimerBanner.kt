/*
 * Draws a full-width notice on a gold rounded background, with an info icon and the disclaimer
 * text from resources.
 */
package com.wellevel.hub.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.R
import com.wellevel.hub.ui.theme.alertOrange
import com.wellevel.hub.ui.theme.harvestGoldLight
import com.wellevel.hub.ui.theme.textBody

@Composable
fun DisclaimerBanner() {
    // padding follows background, so the gold fill reaches the rounded edges and the 12 dp inset
    // applies only to the icon and text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(harvestGoldLight, RoundedCornerShape(10.dp))
            .padding(12.dp)
    ) {
        // contentDescription is null because the icon is decoration only; the text beside it
        // carries the message for screen readers.
        Icon(Icons.Filled.Info, contentDescription = null, tint = alertOrange)
        Spacer(Modifier.width(8.dp))
        // The text comes from string resources, so it follows the device language wherever a
        // translation exists.
        Text(stringResource(R.string.disclaimer_notice), fontSize = 12.sp, color = textBody)
    }
}
