/*
 * Estimates a farm animal's body weight from chest girth and, for two of the three formulas, body
 * length, then derives daily forage, concentrate, water and dry-matter amounts as fixed fractions
 * of that weight. Three remembered state holders drive everything: the chip row writes the formula
 * name and the sliders write the measurements. Any change recomposes the screen, recomputes the
 * weight and recalculates the feed values. Every number is shown through one shared DecimalFormat,
 * and each feed figure sits in a small badge built by the private helper at the bottom.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.BackgroundSoft
import com.wellevel.hub.ui.theme.PrimaryGreen
import com.wellevel.hub.ui.theme.PrimaryGreenLight
import com.wellevel.hub.ui.theme.SurfaceCard
import com.wellevel.hub.ui.theme.SurfaceSubtle
import com.wellevel.hub.ui.theme.TextBody
import com.wellevel.hub.ui.theme.TextCaption
import com.wellevel.hub.ui.theme.TextDark
import com.wellevel.hub.ui.theme.TextTitle
import java.text.DecimalFormat
import kotlin.math.pow

/**
 * Screen for Weight Estimator / Taksiran Berat using empirical formulas (Schoorl, Winter, Kambing & Domba).
 * Calculates daily feed (Hijauan, Konsentrat) and water needs based on the estimated weight.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WeightEstimatorScreen(onBack: () -> Unit) {
    // The selected formula is a plain string that must match, character for character, a chip
    // label and a branch of the weight calculation; an unmatched name yields a weight of 0.0.
    val selectedFormula = remember { mutableStateOf("Schoorl (Sapi)") }
    // Defaults to 175 cm and is limited by its slider to 50..300 cm.
    val chestGirthCm = remember { mutableFloatStateOf(175f) } // Lingkar dada cm
    // Limited by its slider to 30..250 cm. It keeps its value while the slider is hidden, so
    // switching away from Schoorl and back restores the previous length.
    val bodyLengthCm = remember { mutableFloatStateOf(145f) } // Panjang badan cm
    
    // Remembered so the formatter is not rebuilt on every recomposition. The pattern groups
    // thousands and always shows one decimal place, for example 38809.0 becomes "38,809.0". The
    // separators follow the device's default locale.
    val df = remember { DecimalFormat("#,##0.0") }

    // Rumus Estimasi Berat Badan
    val estimatedWeightKg = remember(selectedFormula.value, chestGirthCm.floatValue, bodyLengthCm.floatValue) {
        // The remember keys are the formula name and both measurements, so this block reruns only
        // when one of them changes. Values are widened to Double before the arithmetic. With the
        // defaults (175 cm girth, 145 cm length), the length-based formula gives 175² × 145 /
        // 10840 = 4,440,625 / 10840 ≈ 409.65, displayed as "409.7".
        when (selectedFormula.value) {
            "Schoorl (Sapi)" -> {
                // BB (kg) = (Lingkar Dada Cm + alpha)^2 / 100
                val alpha = 22f
                // The offset is added before squaring. At the default girth this gives (175 + 22)²
                // / 100 = 38809 / 100 = 388.09 kg, displayed as "388.1".
                val lingkar = chestGirthCm.floatValue.toDouble()
                (lingkar + alpha.toDouble()).pow(2.0) / 100.0
            }
            "Kambing & Domba" -> {
                // BB (kg) = (Lingkar Dada Cm)^2 * Panjang Badan Cm / 10840
                (chestGirthCm.floatValue.toDouble().pow(2.0) * bodyLengthCm.floatValue.toDouble()) / 10840.0
            }
            "Winter (Sapi/Kerbau)" -> {
                // BB (kg) = (Lingkar Dada Cm)^2 * Panjang Badan Cm / 10840
                (chestGirthCm.floatValue.toDouble().pow(2.0) * bodyLengthCm.floatValue.toDouble()) / 10840.0
            }
            else -> 0.0
        }
    }

    // Hitung kebutuhan pakan dan air minum harian rekomendasi
    val hijauanDaily = estimatedWeightKg * 0.10       // 10% BB
    // These values are derived fresh on every recomposition rather than remembered, because they
    // are single multiplications of the remembered weight. All of them are 0.0 when the weight is
    // 0.0. At 388.09 kg, forage is 38.809 kg and concentrate is 5.82135 kg.
    val konsentratDaily = estimatedWeightKg * 0.015   // 1.5% BB
    // 0.10 L per kg equals 100 mL per kg, so this value is in liters; 388.09 kg gives 38.809 L.
    val airMinumDaily = estimatedWeightKg * 0.10      // 100 mL / kg BB

    // The Scaffold's inner padding is applied before the background and scroll, so the soft
    // background starts below the top bar. The 16 dp padding comes after verticalScroll, so it
    // scrolls together with the cards.
    Scaffold(
        topBar = {
            TopAppBar(
                title = WeightEstimatorTopBar.title,
                navigationIcon = {
                    BackNavigationIcon(onClick = onBack)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = PrimaryGreen)
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(BackgroundSoft)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Selector Rumus
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = SurfaceCard),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text("Pilih Formula Estimasi Berat", color = TextTitle, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                    // The chips have no weight modifier, so each one takes the width of its label.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Tapping a chip only writes the name into state. The new name then
                        // re-keys the weight calculation and toggles the body-length slider below.
                        listOf("Schoorl (Sapi)", "Kambing & Domba", "Winter (Sapi/Kerbau)").forEach { f ->
                            FilterChip(
                                selected = selectedFormula.value == f,
                                onClick = { selectedFormula.value = f },
                                label = { Text(f, fontSize = 11.sp) },
                                colors = FilterChipDefaults.filterChipColors(
                                    selectedContainerColor = PrimaryGreen,
                                    selectedLabelColor = Color.White
                                )
                            )
                        }
                    }
                }
            }

            // Slider Pengukuran antropometri
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = SurfaceCard),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text("Pengukuran Ternak", color = TextTitle, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                    
                    // Lingkar Dada Slider
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The label truncates with toInt while the calculation uses the full
                        // float, so 175.8 shows as "175 cm" but is computed as 175.8.
                        Text("Lingkar Dada: ${chestGirthCm.floatValue.toInt()} cm", color = TextBody, fontWeight = FontWeight.Medium, fontSize = 13.sp)
                        // The slider has no steps, so the girth is continuous and usually
                        // fractional.
                        Slider(
                            value = chestGirthCm.floatValue,
                            onValueChange = { chestGirthCm.floatValue = it },
                            valueRange = 50f..300f,
                            colors = SliderDefaults.colors(thumbColor = PrimaryGreen, activeTrackColor = PrimaryGreen)
                        )
                    }

                    // Panjang Badan slider (disembunyikan untuk Schoorl yang hanya memakai Lingkar Dada)
                    if (selectedFormula.value != "Schoorl (Sapi)") {
                        // This slider appears for every formula except Schoorl, because only the
                        // other two branches read the body length.
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text("Panjang Badan (Tuber Ischii - Tuber Ossis Ischii): ${bodyLengthCm.floatValue.toInt()} cm", color = TextBody, fontWeight = FontWeight.Medium, fontSize = 13.sp)
                            Slider(
                                value = bodyLengthCm.floatValue,
                                onValueChange = { bodyLengthCm.floatValue = it },
                                valueRange = 30f..250f,
                                colors = SliderDefaults.colors(thumbColor = PrimaryGreen, activeTrackColor = PrimaryGreen)
                            )
                        }
                    } else {
                        // Shown instead of the length slider when Schoorl is selected, so the card
                        // keeps explaining why only one measurement is asked for.
                        Text(
                            text = "ℹ️ Informasi: Formula ini hanya menggunakan lingkar dada agar pengukuran sapi lebih mudah dan efisien.",
                            color = TextCaption,
                            fontSize = 10.5.sp
                        )
                    }
                }
            }

            // Badge Hasil Estimasi Besar
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = PrimaryGreenLight),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text("Hasil Taksiran Berat", color = TextDark, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                    Spacer(Modifier.height(4.dp))
                    // The weight is formatted with the shared pattern, so 388.09 appears as
                    // "388.1".
                    Text(
                        text = df.format(estimatedWeightKg),
                        color = PrimaryGreen,
                        fontSize = 42.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text("Kilogram", color = TextBody, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                }
            }

            // Kartu Output Rekomendasi Pakan Harian
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = SurfaceCard),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text("Kebutuhan Pakan & Air Minum Harian", color = TextTitle, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                    
                    // Row 1: Hijauan & Konsentrat
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        FeedNutrientBadge(
                            label = "Hijauan (10% BB)",
                            amount = "${df.format(hijauanDaily)} kg",
                            sublabel = "atau 0.7% BB segar"
                        )
                        FeedNutrientBadge(
                            label = "Konsentrat (1.5% BB)",
                            amount = "${df.format(konsentratDaily)} kg",
                            sublabel = "atau 0.9% BB kering"
                        )
                    }

                    // Baris Air Minum
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The milliliter sublabel multiplies liters by 1000 and keeps the
                        // one-decimal pattern, so 38.809 L reads "38,809.0 mL/hari".
                        FeedNutrientBadge(
                            label = "Kebutuhan Air Minum (100 mL/kg)",
                            amount = "${df.format(airMinumDaily)} Liter",
                            sublabel = "${df.format(airMinumDaily * 1000.0)} mL/hari"
                        )
                        // Total dry matter counts 20% of the forage amount and 87% of the
                        // concentrate amount. At 388.09 kg this is 38.809 × 0.20 + 5.82135 × 0.87
                        // = 7.7618 + 5.0646 ≈ 12.83, displayed as "12.8 kg".
                        FeedNutrientBadge(
                            label = "Bahan Kering (DM) Total",
                            amount = "${df.format(hijauanDaily * 0.20 + konsentratDaily * 0.87)} kg",
                            sublabel = "Asupan bahan kering (BK)"
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stacks a label, a bold amount and a small caption in a rounded, tinted tile. The caller formats
 * and passes in all three strings, so the badge does no arithmetic.
 */
@Composable
private fun FeedNutrientBadge(label: String, amount: String, sublabel: String) {
    // The tile is clipped before the background is drawn, so the tint takes the rounded shape.
    // Padding comes after the background, so the 10 dp spacing stays inside the colored area. With
    // no width modifier, each badge is only as wide as its longest text.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(SurfaceSubtle)
            .padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(label, color = TextBody, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        Text(amount, color = PrimaryGreen, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(Modifier.height(2.dp))
        Text(sublabel, color = TextCaption, fontSize = 9.sp)
    }
}
