/*
 * Shows a one-row summary of three daily feeding amounts passed in through the constructor: forage
 * and concentrate in kilograms, and drinking water in liters. The class holds no state beyond
 * those three values. Its composable invoke operator lets callers render it by calling the
 * instance like a function. Each amount sits in a centered column under a small label, with faint
 * vertical dividers between the columns.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.ui.theme.GreenDark
import com.wellevel.hub.ui.theme.GreenPrimary

/**
 * The three values are fixed for the life of the instance, so showing new amounts means building a
 * new instance and invoking it again.
 */
internal class FeedSummaryContent(
    private val dailyForageKg: Double,
    private val dailyConcentrateKg: Double,
    private val dailyWaterLiters: Double,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        // SpaceAround gives the three columns and two dividers equal space around each, and Top
        // alignment lines up their tops instead of centering them vertically.
        androidx.compose.foundation.layout.Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceAround,
            verticalAlignment = androidx.compose.ui.Alignment.Top,
        ) {
            // Hijauan / Silase
            androidx.compose.foundation.layout.Column(horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally) {
                androidx.compose.material3.Text(
                    "Hijauan / Silase",
                    color = GreenDark,
                    fontSize = 11.sp,
                )
                // Uses one decimal place in the device's default locale, rounding half up, so
                // 12.34 becomes "12.3 kg" and the decimal separator may be a comma.
                androidx.compose.material3.Text(
                    "${String.format("%.1f", dailyForageKg)} kg",
                    color = GreenDark,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }

            // Divider
            androidx.compose.material3.VerticalDivider(
                modifier = androidx.compose.ui.Modifier.height(30.dp),
                color = GreenPrimary.copy(alpha = 0.3f),
            )

            // Konsentrat TMR
            androidx.compose.foundation.layout.Column(horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally) {
                androidx.compose.material3.Text(
                    "Konsentrat TMR",
                    color = GreenDark,
                    fontSize = 11.sp,
                )
                androidx.compose.material3.Text(
                    "${String.format("%.1f", dailyConcentrateKg)} kg",
                    color = GreenDark,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }

            // Divider
            androidx.compose.material3.VerticalDivider(
                modifier = androidx.compose.ui.Modifier.height(30.dp),
                color = GreenPrimary.copy(alpha = 0.3f),
            )

            // Air Minum
            androidx.compose.foundation.layout.Column(horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally) {
                androidx.compose.material3.Text(
                    "Air Minum",
                    color = GreenDark,
                    fontSize = 11.sp,
                )
                // Water shows no decimals, so 25.5 is rounded to "26 Liter".
                androidx.compose.material3.Text(
                    "${String.format("%.0f", dailyWaterLiters)} Liter",
                    color = GreenDark,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
