/*
 * Works out a livestock pregnancy timeline from a chosen species and mating date. The expected
 * birth date (HPL) is the mating date plus the species' gestation days, and the dry-off date is
 * that many dry-off days earlier. Elapsed days, weeks, remaining days, a progress fraction and a
 * trimester label are all measured against today. The mating date is held in three remembered int
 * states that the date selector card can write. Each change re-keys the remembered Calendars and
 * derived values below, and the result is shown in the progress and schedule cards. MilestoneRow
 * lays out a single schedule entry.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.backgroundSoft
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.primaryGreenLight
import com.wellevel.hub.ui.theme.surfaceCard
import com.wellevel.hub.ui.theme.surfaceSubtle
import com.wellevel.hub.ui.theme.textCaption
import com.wellevel.hub.ui.theme.textTitle
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * onBackClick is only wired to the top bar's navigation icon; every other piece of state is
 * created and owned inside this composable.
 */
@Composable
/** Renders the GestationCalculatorScreen screen. */
fun GestationCalculatorScreen(onBackClick: () -> Unit) {
    // The list is rebuilt on every recomposition. Only its first entry matters to state, as the
    // initial selection kept in selectedSpecies.
    val speciesList = listOf(
        AnimalSpecies("sapi", "Sapi (Bovine)", "🐂", 283, 60, "Rata-rata masa bunting 283 hari (279 - 287 hari)."),
        AnimalSpecies("kambing", "Kambing / Domba", "🐐", 150, 30, "Rata-rata masa bunting 150 hari (145 - 155 hari)."),
        AnimalSpecies("kuda", "Kuda (Equine)", "🐎", 336, 45, "Rata-rata masa bunting 336 hari (330 - 345 hari)."),
        AnimalSpecies("kerbau", "Kerbau (Bubaline)", "🐃", 310, 60, "Rata-rata masa bunting 310 hari (300 - 320 hari)."),
    )

    // Replaced only through the species selector callback. The HPL, dry-off, remaining-days and
    // trimester values all key on it.
    var selectedSpecies by remember { mutableStateOf(speciesList[0]) }

    // Default mating date is today.
    val calendarNow = remember { Calendar.getInstance() }
    // The state objects themselves are kept, not just delegated values, so they can be handed to
    // the date selector card to write. The month is stored 1-based and is converted back to
    // Calendar's 0-based month when the mating Calendar is built.
    val selectedYearState = remember { mutableIntStateOf(calendarNow.get(Calendar.YEAR)) }
    val selectedYear by selectedYearState
    val selectedMonthState = remember { mutableIntStateOf(calendarNow.get(Calendar.MONTH) + 1) }
    val selectedMonth by selectedMonthState
    val selectedDayState = remember { mutableIntStateOf(calendarNow.get(Calendar.DAY_OF_MONTH)) }
    val selectedDay by selectedDayState

    // Both formatters use the Indonesian locale, so day and month names appear in Indonesian. They
    // are remembered so they are not re-created on each recomposition.
    val dateFormat = remember { SimpleDateFormat("EEEE, dd MMMM yyyy", Locale("id", "ID")) }
    val shortFormat = remember { SimpleDateFormat("dd MMM yyyy", Locale("id", "ID")) }

    // Parse mating date
    val matingCal = remember(selectedYear, selectedMonth, selectedDay) {
        // The time is zeroed so that differences against todayCal are whole days. Calendar is
        // lenient by default, so an out-of-range day such as 31 in a 30-day month rolls into the
        // next month instead of failing.
        Calendar.getInstance().apply {
            set(Calendar.YEAR, selectedYear)
            set(Calendar.MONTH, selectedMonth - 1)
            set(Calendar.DAY_OF_MONTH, selectedDay)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    // HPL date = Mating date + gestationDays
    val hplCal = remember(matingCal, selectedSpecies) {
        (matingCal.clone() as Calendar).apply {
            // add() carries into month and year. For example, 1 Jan 2024 plus 283 days (cattle)
            // gives 10 Oct 2024 in that leap year.
            add(Calendar.DAY_OF_YEAR, selectedSpecies.gestationDays)
        }
    }

    // Dry-Off date = HPL date - dryOffDaysBefore
    val dryOffCal = remember(hplCal, selectedSpecies) {
        (hplCal.clone() as Calendar).apply {
            // Continuing that example, 10 Oct 2024 minus 60 days gives a dry-off date of 11 Aug
            // 2024.
            add(Calendar.DAY_OF_YEAR, -selectedSpecies.dryOffDaysBefore)
        }
    }

    // Today
    val todayCal = remember {
        // This composable remembers it with no keys, so "today" is fixed when it first enters
        // composition and is not recomputed on later recompositions.
        Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    // Days Elapsed & Days Remaining
    val daysElapsed = remember(matingCal, todayCal) {
        // A mating date in the future gives a negative difference, which is clamped to 0 elapsed
        // days.
        val diff = todayCal.timeInMillis - matingCal.timeInMillis
        val days = TimeUnit.MILLISECONDS.toDays(diff).coerceAtLeast(0)
        days.toInt()
    }

    // Stays at 0 once the elapsed days pass the gestation length, rather than going negative.
    val daysRemaining = remember(selectedSpecies, daysElapsed) {
        (selectedSpecies.gestationDays - daysElapsed).coerceAtLeast(0)
    }

    // Integer division truncates, so 20 days counts as 2 weeks.
    val weeksElapsed = daysElapsed / 7
    // For example, 150 of 283 days gives about 0.53. The value is clamped so that overdue
    // pregnancies show a full bar, and the animation eases between old and new values when inputs
    // change.
    val progressFloat = (daysElapsed.toFloat() / selectedSpecies.gestationDays).coerceIn(0f, 1f)
    val animatedProgress by animateFloatAsState(targetValue = progressFloat, label = "gestationProgress")

    // Trimester
    val trimester = remember(selectedSpecies, daysElapsed) {
        // The thresholds use integer division. For 283 days, total / 3 = 94 and total * 2 / 3 =
        // 188, so days 0–93 are trimester 1, 94–187 are trimester 2, and 188–283 are trimester 3.
        val total = selectedSpecies.gestationDays
        when {
            daysElapsed < total / 3 -> "Trimester 1 (Pembentukan Organ & Embrio)"
            daysElapsed < total * 2 / 3 -> "Trimester 2 (Pertumbuhan Fetus Cepat & Palpasi)"
            daysElapsed <= total -> "Trimester 3 (Pembesaran Akhir & Persiapan Partus)"
            else -> "Masa Bunting Selesai / Menunggu Kelahiran"
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Hari Perkiraan Lahir (HPL)", color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = { BackNavigationIcon(onBackClick) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = primaryGreen),
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(backgroundSoft)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Species Selector Card
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = surfaceCard),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // Assigning a new species re-runs every remember block keyed on selectedSpecies.
                SpeciesSelectorContent(speciesList, selectedSpecies) { selectedSpecies = it }
            }

            // Mating Date Selector Widget
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = surfaceCard),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // The quick-set buttons shift the calendar they are given in place. matingCal is a
                // remember key below, so they get a copy and the new date arrives through the states.
                GestationCalculatorColumnContent(
                    dateFormat, matingCal.clone() as Calendar, selectedYearState, selectedMonthState, selectedDayState
                )
            }

            // HPL Result Card
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = primaryGreenLight),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // Receives the animated progress rather than progressFloat, so the bar moves
                // smoothly while the numbers update at once.
                GestationProgressContent(
                    dateFormat, hplCal, animatedProgress, trimester, daysElapsed, weeksElapsed, daysRemaining
                )
            }

            // Milestone Schedule Card
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = surfaceCard),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // The schedule value is built from the mating, dry-off and HPL Calendars and
                // invoked in place. Those instances are the remembered ones, not copies.
                with(GestationScheduleContent(shortFormat, matingCal, dryOffCal, hplCal)) { invoke() }
            }
        }
    }
}

/**
 * Lays out one schedule entry: an emoji on the left and, beside it, a stack of title, date label
 * and instruction text.
 */
@Composable
internal fun MilestoneRow(emoji: String, title: String, dateLabel: String, instruction: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(surfaceSubtle)
            .padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Top alignment plus this 2dp offset lines the larger emoji up with the first text line
        // instead of centring it on the whole column.
        Text(text = emoji, fontSize = 20.sp, modifier = Modifier.padding(top = 2.dp))
        Spacer(modifier = Modifier.width(10.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = title, fontSize = 12.sp, fontWeight = FontWeight.Bold, color = textTitle)
            Text(text = dateLabel, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, color = primaryGreen)
            Spacer(modifier = Modifier.height(2.dp))
            // The explicit line height keeps longer wrapped instructions compact at this small
            // font size.
            Text(text = instruction, fontSize = 10.sp, color = textCaption, lineHeight = 14.sp)
        }
    }
}
