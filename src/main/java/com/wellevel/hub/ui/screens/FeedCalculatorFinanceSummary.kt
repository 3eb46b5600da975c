/*
 * Shows four label-and-amount rows of the feed calculator's finances, with a divider between the
 * cost and revenue rows and the margin rows. Every amount arrives already computed; here they are
 * only formatted with the given NumberFormat and coloured. The private FinanceSummaryRow lays out
 * each row.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.ui.theme.borderStroke
import com.wellevel.hub.ui.theme.errorRed
import com.wellevel.hub.ui.theme.greenDark
import com.wellevel.hub.ui.theme.textPrimary
import com.wellevel.hub.ui.theme.textSecondary

import java.text.NumberFormat

/**
 * Lists the daily feed cost, the daily revenue (milk for dairy, live-weight gain otherwise) and the
 * daily and 30-day margins, all formatted with the caller's currency format. A negative margin is
 * shown in red.
 */
@Composable
internal fun FeedCalculatorFinanceSummary(
    currencyFormat: NumberFormat,
    totalDailyFeedCost: Double,
    isDairy: Boolean,
    dailyGrossRevenue: Double,
    dailyNetMargin: Double,
    monthlyNetMargin: Double
) {
    // Both margin rows take their colour from the daily margin. Zero counts as non-negative and
    // stays green, and a daily margin of -5000 turns the monthly row red as well.
    val marginColor = if (dailyNetMargin >= 0.0) greenDark else errorRed
    Column(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        FinanceSummaryRow("Total Biaya Pakan Harian", currencyFormat.format(totalDailyFeedCost), textPrimary)
        FinanceSummaryRow(
            if (isDairy) "Pendapatan Susu Harian" else "Pendapatan Pertambahan Bobot Harian",
            currencyFormat.format(dailyGrossRevenue),
            textPrimary
        )
        HorizontalDivider(color = borderStroke)
        FinanceSummaryRow("Margin Bersih Harian", currencyFormat.format(dailyNetMargin), marginColor)
        // The monthly figure is drawn at 16sp, larger than the other values' default of 13sp.
        FinanceSummaryRow("Margin Bersih Bulanan (30 Hari)", currencyFormat.format(monthlyNetMargin), marginColor, 16)
    }
}

/**
 * Label and value share one line. The label has weight 1f and is measured after the value, so a
 * long label wraps into the space that is left and the value is never squeezed.
 */
@Composable
private fun FinanceSummaryRow(label: String, value: String, valueColor: Color, valueSize: Int = 13) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, color = textSecondary, fontSize = 12.sp, modifier = Modifier.weight(1f))
        Text(text = value, color = valueColor, fontSize = valueSize.sp, fontWeight = FontWeight.ExtraBold)
    }
}
