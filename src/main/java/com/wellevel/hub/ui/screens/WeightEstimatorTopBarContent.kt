/*
 * Provides the two parts of the weight estimator's top bar, both white so they read on a coloured
 * bar: a bold title and a back arrow.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/** The weight estimator's top bar title. */
@Composable
internal fun WeightEstimatorTitle() {
    Text("Taksiran Berat Lingkar Dada", color = Color.White, fontWeight = FontWeight.Bold)
}

/** The weight estimator's back arrow, white on the green bar. */
@Composable
internal fun WeightEstimatorBackArrow() {
    // The auto-mirrored icon flips in right-to-left layouts. The content description is what
    // screen readers announce for the arrow.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali", tint = Color.White)
}
