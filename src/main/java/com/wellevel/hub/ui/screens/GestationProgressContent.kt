/*
 * Draws the gestation card's content from values computed elsewhere: due date, progress bar,
 * rounded percentage, trimester text, and a row of three stats built by the private GestationStat.
 * Nothing is calculated here beyond formatting, so the caller must keep the progress, days and
 * weeks consistent with each other.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.ui.theme.PrimaryGreen
import com.wellevel.hub.ui.theme.PrimaryGreenDark
import com.wellevel.hub.ui.theme.TextBody
import com.wellevel.hub.ui.theme.TextCaption
import com.wellevel.hub.ui.theme.TextDark

import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * Shows the computed due date, the progress bar with its percentage, the trimester label and the
 * elapsed days, elapsed weeks and remaining days. Every figure arrives already computed.
 */
@Composable
internal fun ColumnScope.GestationProgressContent(
    dateFormat: SimpleDateFormat,
    hplCal: Calendar,
    progress: Float,
    trimester: String,
    daysElapsed: Int,
    weeksElapsed: Int,
    daysRemaining: Int
) {
    // The ColumnScope receiver means this can only be called inside a Column, though it lays out
    // its own centred, padded Column.
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(text = "Hari Perkiraan Lahir (HPL):", color = TextDark, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        // The caller's SimpleDateFormat is used, so its pattern and time zone decide how the due
        // date reads.
        Text(text = dateFormat.format(hplCal.time), color = PrimaryGreen, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
        // The bar reads progress as a fraction from 0 to 1; in lambda form it is read during
        // drawing.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp)),
            color = PrimaryGreen,
            trackColor = Color.White
        )
        // The percentage is rounded to the nearest whole number, so a progress of 0.456 gives 45.6
        // and shows as 46%.
        Text(text = "Progres Kebuntingan: ${(progress * 100).roundToInt()}%", color = TextBody, fontSize = 12.sp)
        Text(text = trimester, color = PrimaryGreenDark, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
            GestationStat("$daysElapsed Hari", "Usia Bunting")
            GestationStat("$weeksElapsed Minggu", "Minggu Berjalan")
            GestationStat("$daysRemaining Hari", "Sisa Menuju HPL")
        }
    }
}

/**
 * One stat: a bold green value above a small caption label, centred in its slot of the SpaceAround
 * row.
 */
@Composable
private fun GestationStat(value: String, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = value, color = PrimaryGreen, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
        Text(text = label, color = TextCaption, fontSize = 10.sp)
    }
}
