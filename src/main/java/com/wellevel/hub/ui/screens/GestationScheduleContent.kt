/*
 * Draws a pregnancy-care schedule for livestock as a padded column: a heading row, then three
 * milestone rows for the pregnancy check, the dry-off period and birth preparation. Dates come
 * from three Calendars supplied by the caller and are printed with one shared SimpleDateFormat.
 * The dry-off date is shown as it is given, while the other two dates are computed from copies of
 * the mating and due dates.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.textTitle
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Holds only what the schedule needs to print, so the date arithmetic happens at composition time
 * rather than in the caller.
 */
internal class GestationScheduleContent(
    private val shortFormat: SimpleDateFormat,
    private val matingCal: Calendar,
    private val dryOffCal: Calendar,
    private val hplCal: Calendar
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon has a null description because the heading text next to it already says
                // what the section is.
                Icon(imageVector = Icons.Default.EventAvailable, contentDescription = null, tint = primaryGreen)
                Spacer(Modifier.width(8.dp))
                Text(text = "Jadwal Manajemen & Perawatan Bunting", color = textTitle, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }

            // Works on a clone so adding days never changes the caller's mating Calendar. For
            // example, mating on 1 March gives 30 April. Only the start of the 60–90 day window is
            // printed.
            val pkbDate60 = (matingCal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 60) }
            MilestoneRow(
                emoji = "🩺",
                title = "Pemeriksaan Kebuntingan (PKB) / Palpasi",
                dateLabel = "Hari ke-60 s/d 90 (${shortFormat.format(pkbDate60.time)})",
                instruction = "Hubungi Mantri atau Dokter Hewan untuk konfirmasi embrio via USG atau palpasi rektal."
            )

            // No arithmetic happens here; the "60 days before due date" in the instruction holds
            // only if the caller computed dryOffCal that way.
            MilestoneRow(
                emoji = "🛑",
                title = "Masa Kering Kandang (Dry-off Period)",
                dateLabel = shortFormat.format(dryOffCal.time),
                instruction = "Hentikan pemerahan susu 60 hari sebelum HPL agar ambing pulih dan nutrisi terfokus pada anak."
            )

            // Also cloned, so hplCal stays unchanged. Subtracting days rolls across year
            // boundaries, so a due date of 3 January gives 27 December of the year before.
            val birthPrep = (hplCal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -7) }
            MilestoneRow(
                emoji = "🍼",
                title = "Persiapan Kelahiran & Kolostrum",
                dateLabel = "7 hari sebelum HPL (${shortFormat.format(birthPrep.time)})",
                instruction = "Pindahkan ke kandang partus bersih, sediakan alas jerami kering, dan desinfektan iodin untuk tali pusar."
            )
        }
    }
}
