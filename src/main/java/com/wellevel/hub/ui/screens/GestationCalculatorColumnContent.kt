/*
 * Renders the mating or insemination date step of a gestation calculator inside a caller's column:
 * a bold heading, the current value of the shared mating calendar, and three quick-set buttons.
 * Two buttons shift that caller-owned Calendar backwards in place, then copy its year, month and
 * day into the three int states. The third button fills the states from a fresh Calendar for the
 * current moment. The displayed date is read straight from the calendar, so it comes out in
 * whatever pattern the given dateFormat holds.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.ui.theme.PrimaryGreen
import com.wellevel.hub.ui.theme.PrimaryGreenDark
import com.wellevel.hub.ui.theme.PrimaryGreenLight
import com.wellevel.hub.ui.theme.SurfaceSubtle
import com.wellevel.hub.ui.theme.TextTitle

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Declared on ColumnScope so the buttons can use Modifier.weight. matingCal is mutated in place
 * here, so the caller owns it and sees every shift. The three states receive a 1-based month,
 * unlike Calendar.MONTH, which is 0-based.
 */
@Composable
internal fun ColumnScope.GestationCalculatorColumnContent(
    dateFormat: SimpleDateFormat,
    matingCal: Calendar,
    selectedYear: MutableIntState,
    selectedMonth: MutableIntState,
    selectedDay: MutableIntState) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "2. Tanggal Kawin Alami / Inseminasi Buatan (IB):",
                color = TextTitle,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(12.dp))

            // Mating Date Selector Block
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Formats matingCal.time on each composition. The text reads the calendar, not the
                // three int states.
                Text(
                    text = dateFormat.format(matingCal.time),
                    color = PrimaryGreen,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            
            // Quick set buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Subtracts 30 days rather than one calendar month. Calendar.add rolls over month
                // and year boundaries, so day 15 of month 3 in a non-leap year becomes day 13 of
                // month 2. The states then get month 2, because Calendar.MONTH reports 1 and one
                // is added. Repeated taps keep stepping back from the already shifted date.
                Button(
                    onClick = { 
                        matingCal.add(Calendar.DAY_OF_YEAR, -30)
                        selectedYear.intValue = matingCal.get(Calendar.YEAR)
                        selectedMonth.intValue = matingCal.get(Calendar.MONTH) + 1
                        selectedDay.intValue = matingCal.get(Calendar.DAY_OF_MONTH)
                    },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = SurfaceSubtle, contentColor = TextTitle)
                ) {
                    Text("1 Bulan Lalu", fontSize = 11.sp)
                }
                // Same flow with a 7-day step. Day 5 of month 1 becomes day 29 of month 12, and
                // selectedYear drops by one.
                Button(
                    onClick = { 
                        matingCal.add(Calendar.DAY_OF_YEAR, -7)
                        selectedYear.intValue = matingCal.get(Calendar.YEAR)
                        selectedMonth.intValue = matingCal.get(Calendar.MONTH) + 1
                        selectedDay.intValue = matingCal.get(Calendar.DAY_OF_MONTH)
                    },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = SurfaceSubtle, contentColor = TextTitle)
                ) {
                    Text("Seminggu Lalu", fontSize = 11.sp)
                }
                // Reads a new Calendar.getInstance() instead of matingCal. Only the three states
                // are set, and matingCal keeps whatever value it already held.
                Button(
                    onClick = { 
                        val now = Calendar.getInstance()
                        selectedYear.intValue = now.get(Calendar.YEAR)
                        selectedMonth.intValue = now.get(Calendar.MONTH) + 1
                        selectedDay.intValue = now.get(Calendar.DAY_OF_MONTH)
                    },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryGreenLight, contentColor = PrimaryGreenDark)
                ) {
                    Text("Hari Ini", fontSize = 11.sp)
                }
            }
        }
}
