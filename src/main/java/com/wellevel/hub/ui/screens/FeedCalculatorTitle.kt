/*
 * Stacks the title above a smaller subtitle; only the subtitle sets its own colour, a fixed 85%
 * white, while the title takes the top bar's content colour.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Two-line top bar title; its colour comes from the bar's titleContentColor. */
@Composable
internal fun FeedCalculatorTitle() {
    Column {
        Text(text = "Kalkulator Pakan Ternak", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(text = "Nutrien NRC, produk konsentrat & margin harian", fontSize = 11.sp, color = Color.White.copy(alpha = 0.85f))
    }
}
