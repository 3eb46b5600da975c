/*
 * Draws a back arrow inside an IconButton, which gives it the standard touch target. The
 * auto-mirrored icon flips in right-to-left layouts, and screen readers announce the content
 * description.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The top bars' back arrow: white on the green bar. */
@Composable
fun BackNavigationIcon(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali", tint = Color.White)
    }
}
