/*
 * Computes daily nutrient needs and feed economics for one animal from editable inputs, then shows
 * them in four cards. Each input lives in a remembered State that is read here and handed to child
 * composables, which write it back. Every recomposition re-parses the text fields, rebuilds the
 * requirement figures, picks the active concentrate and recomputes cost, revenue and profit. The
 * concentrate list is held in memory per purpose, and the stored product index is clamped against
 * whichever list is current.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.BackgroundLight
import com.wellevel.hub.ui.theme.GreenPrimary
import com.wellevel.hub.ui.theme.SurfaceVariant
import com.wellevel.hub.ui.theme.TextMuted
import com.wellevel.hub.ui.theme.TextSecondary
import java.text.NumberFormat
import java.util.Locale

@Composable
fun FeedCalculatorScreen(
    onBack: () -> Unit
) {
    // Each input is kept as a State object with a delegated read beside it. The object is what
    // child cards receive so they can write to it, and the read ties this composable to
    // recomposition when a child changes it.
    val selectedAnimalState = remember { mutableStateOf("Sapi") }
    val selectedAnimal by selectedAnimalState
    val weightTextState = remember { mutableStateOf("400") }
    val weightText by weightTextState
    val purposeState = remember { mutableStateOf("Penggemukan (Fattening)") }
    val purpose by purposeState
    val liveWeightPriceTextState = remember { mutableStateOf("52000") }
    val liveWeightPriceText by liveWeightPriceTextState
    val milkPriceTextState = remember { mutableStateOf("8500") }
    val milkPriceText by milkPriceTextState
    val foragePriceTextState = remember { mutableStateOf("450") }
    val foragePriceText by foragePriceTextState
    val selectedProductIndexState = remember { mutableIntStateOf(0) }
    val selectedProductIndex by selectedProductIndexState

    // Text that does not parse as a Double falls back to the default rather than failing, so "" or
    // "4,5" gives 400.0. A parsed negative or zero value is used as is, so zero weight makes every
    // requirement below zero.
    val weightKg = weightText.toDoubleOrNull() ?: 400.0
    val liveWeightPriceKg = liveWeightPriceText.toDoubleOrNull() ?: 52000.0
    val milkPriceLiter = milkPriceText.toDoubleOrNull() ?: 8500.0
    val forageCostKg = foragePriceText.toDoubleOrNull() ?: 450.0

    val isSapi = selectedAnimal.contains("Sapi", ignoreCase = true)
    // Purpose is matched by substring. In every when chain below, isLaktasi is tested first, so a
    // purpose containing both "Susu" and "Penggemukan" is treated as lactation. A purpose with
    // neither uses the else branch.
    val isLaktasi = purpose.contains("Susu", ignoreCase = true)
    val isFattening = purpose.contains("Penggemukan", ignoreCase = true)

    // --- NUTRIENT REQUIREMENT FORMULAS ---
    
    // 1. Bahan Kering (Dry Matter) intake as a share of body weight
    val dmIntakePercentage = when {
        // Intake as a fraction of body weight. For example, a 400 kg animal being fattened needs
        // 400 × 0.030 = 12 kg of dry matter per day.
        isLaktasi -> 0.035
        isFattening -> 0.030
        else -> 0.024
    }
    val dmRequirementKg = weightKg * dmIntakePercentage

    // 2. Protein Kasar (Crude Protein - CP) Requirement, grams per kg body weight
    val cpRequirementGram = when {
        // Grams of protein per kg of body weight, so 400 kg fattening gives 3.2 × 400 = 1280 g.
        isLaktasi -> 3.8 * weightKg
        isFattening -> 3.2 * weightKg
        else -> 2.1 * weightKg
    }

    // 3. Total Nutrisi Tercerna (TDN - Energi) Requirement as a share of dry matter
    val tdnPctInDM = when {
        isLaktasi -> 0.72
        isFattening -> 0.68
        else -> 0.58
    }
    // Derived from dry matter, not from weight directly. Continuing the example, 0.68 × 12 = 8.16
    // kg.
    val tdnRequirementKg = tdnPctInDM * dmRequirementKg

    // 4. Mineral Kalsium (Ca) & Fosfor (P) Requirements
    val calciumReqGram = if (isLaktasi) 48.0 else if (isFattening) 35.0 else 22.0
    // Calcium and phosphorus are fixed amounts per purpose and do not scale with weight.
    val phosphorusReqGram = if (isLaktasi) 34.0 else if (isFattening) 25.0 else 16.0

    // 5. Kebutuhan Hijauan vs Konsentrat as a share of body weight
    val forageRequirementKg = weightKg * when {
        // With 400 kg fattening, forage is 400 × 0.10 = 40 kg/day and concentrate (below) is 400 ×
        // 0.015 = 6 kg/day. These fractions are separate from the dry-matter fraction above.
        isLaktasi -> 0.12
        isFattening -> 0.10
        else -> 0.08
    }
    val concentrateRequirementKg = weightKg * when {
        isLaktasi -> 0.018
        isFattening -> 0.015
        else -> 0.010
    }

    // 6. Konsumsi Air Minum Harian (10% of body weight)
    val waterRequirementLiters = weightKg * 0.1

    // --- COMMERCIAL CONCENTRATE PRODUCT SYSTEM ---
    val commercialFeeds = remember(purpose) {
        // The list is remembered with purpose as its key, so it is rebuilt only when purpose
        // changes. Because isLaktasi comes from purpose too, the captured flag always matches the
        // key. The dairy list has four entries and the other list has six, and any purpose that is
        // not lactation gets the six-entry list.
        if (isLaktasi) {
            listOf(
                CommercialFeedProduct("1", "PT. Japfa Comfeed", "Lacta Master Pro-18", "Konsentrat Perah", 18.0, 75.0, 9.0, 6200.0, 0.4, 18.0, "Formula protein bypass untuk peningkatan puncak laktasi dan solid non-fat."),
                CommercialFeedProduct("2", "PT. Charoen Pokphand", "CP Dairy Feed 121", "Konsentrat Perah", 17.5, 74.0, 9.5, 6000.0, 0.4, 17.2, "Pakan sapi laktasi kaya mineral organik kalsium dan fosfor seimbang."),
                CommercialFeedProduct("3", "PT. Cargill Indonesia", "Purina Lacta Supreme", "Konsentrat Perah", 18.5, 76.0, 8.5, 6500.0, 0.45, 19.5, "Konsentrat premix mikro mineral asam amino pembentuk komponen lemak susu."),
                CommercialFeedProduct("4", "Koperasi Peternak Mandiri", "Konsentrat Laktasi Lokal", "Pakan Mandiri", 16.5, 71.0, 11.0, 5200.0, 0.35, 15.0, "Racikan mandiri ampas bir, pollard gandum, bungkil kedelai dan mineral lokal.")
            )
        } else {
            listOf(
                CommercialFeedProduct("1", "PT. Japfa Comfeed", "Beef Master Feedlot", "Konsentrat Penggemukan", 15.0, 71.0, 11.5, 5200.0, 1.25, 0.0, "Konsentrat fattening berenergi tinggi untuk percepatan karkas dan ADG harian."),
                CommercialFeedProduct("2", "PT. Charoen Pokphand", "CP Beef Feed 124", "Konsentrat Penggemukan", 14.5, 72.0, 10.5, 5350.0, 1.28, 0.0, "Mengandung prebiotik rumen untuk maksimalkan utilisasi serat kasar hijauan."),
                CommercialFeedProduct("3", "PT. Malindo Feedmill", "Cattle Master 88", "Konsentrat Penggemukan", 14.0, 69.0, 12.0, 4950.0, 1.15, 0.0, "Ekonomis dengan rasio protein energi pas untuk sapi cross lokal."),
                CommercialFeedProduct("4", "PT. Cargill Indonesia", "Purina Beef Maxima", "Konsentrat Penggemukan", 16.0, 74.0, 9.5, 5600.0, 1.40, 0.0, "Standar global gizi NRC untuk feedlot intensif masa akhir finising."),
                CommercialFeedProduct("5", "PT. New Hope Indonesia", "Sapi Perkasa 601", "Konsentrat Penggemukan", 13.5, 68.0, 13.0, 4800.0, 1.10, 0.0, "Pilihan terjangkau untuk pemeliharaan peternak rakyat dan penggemukan mandiri."),
                CommercialFeedProduct("6", "Ransum Mandiri Peternak", "TMR Silase + Ampas Sawit", "Formulasi Mandiri", 13.0, 69.0, 14.0, 3900.0, 1.05, 0.0, "Ransum fermentasi hijauan segar, bungkil sawit, dan konsentrat dedak padi.")
            )
        }
    }

    // The stored index is not reset when the list changes, so it is clamped here. An index of 5
    // chosen from the six-entry list becomes 3 after switching to the four-entry list. coerceIn
    // needs a non-empty list, and both lists are.
    val activeIndex = selectedProductIndex.coerceIn(0, commercialFeeds.size - 1)
    val activeFeed = if (activeIndex in commercialFeeds.indices) commercialFeeds[activeIndex] else commercialFeeds[0]

    // --- ECONOMIC PROFITABILITY CALCULATIONS (FINANCIAL ANALYTICS) ---
    // Daily Concentrate cost
    val concentrateCostPerDay = concentrateRequirementKg * activeFeed.pricePerKg
    // Daily Forage cost
    val forageCostPerDay = forageRequirementKg * forageCostKg
    // Total Daily Feed cost
    val dailyFeedCost = concentrateCostPerDay + forageCostPerDay

    // Daily revenue
    val dailyRevenue = if (isLaktasi) {
        // Estimated daily milk yield of the chosen concentrate
        activeFeed.estimatedMilkLiters * milkPriceLiter
    } else {
        // Estimated daily weight gain of the chosen concentrate
        activeFeed.estimatedAdgKg * liveWeightPriceKg
    }

    // Profit metrics
    val dailyProfit = dailyRevenue - dailyFeedCost
    // A month is counted as a flat 30 days of the same daily profit.
    val monthlyProfit = dailyProfit * 30

    // Formatting Indonesian Rupiah Currency
    val currencyFormat = remember { NumberFormat.getCurrencyInstance(Locale("id", "ID")) }

    // The top bar uses white title and icon content on the primary green, and its navigation icon
    // runs onBack.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { FeedCalculatorTitle() },
                navigationIcon = { BackNavigationIcon(onBack) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = GreenPrimary,
                    navigationIconContentColor = Color.White,
                    titleContentColor = Color.White
                )
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(BackgroundLight)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // 1. INPUT CARD (Parameters)
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // The animal, weight and purpose States are passed writable. An edit in this card
                // recomposes the whole screen and reruns every formula above. A purpose change
                // also swaps the concentrate list.
                FeedCalculatorCardContent(
                    selectedAnimal = selectedAnimalState,
                    weightText = weightTextState,
                    purpose = purposeState
                )
            }

            // 2. SCIENTIFIC NUTRITION RESULTS (NUTRIENT MATRIX)
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // NutrientSummaryContent returns something callable that is invoked immediately
                // with the card's ColumnScope as its argument. The values are already computed
                // here, so this card only displays them.
                NutrientSummaryContent(
                    dryMatterRequirementKg = dmRequirementKg,
                    crudeProteinReqGram = cpRequirementGram,
                    tdnReqKg = tdnRequirementKg,
                    calciumReqGram = calciumReqGram,
                    phosphorusReqGram = phosphorusReqGram,
                    dailyForageKg = forageRequirementKg,
                    dailyConcentrateKg = concentrateRequirementKg,
                    dailyWaterLiters = waterRequirementLiters
                )(this)
            }

            // 3. COMMERCIAL CONCENTRATE RECOMMENDATIONS
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // The selected-index State is passed writable. Picking a product updates it, which
                // changes activeIndex and activeFeed on the next recomposition and so moves the
                // finance card's figures.
                with(FeedSimulationContent(
                    commercialFeeds = commercialFeeds,
                    selectedProductIndex = selectedProductIndexState,
                    isDairy = isLaktasi
                )) { invoke() }
            }

            // 4. PROFITABILITY & PRODUCTIVITY GAIN ANALYTICS
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // The three price States are writable here. Edits come back through the parsing at
                // the top, and an unparsable entry silently uses its default in cost and revenue
                // while the field still shows the typed text.
                with(FeedCalculatorFinanceContent(
                    activeProduct = activeFeed,
                    isDairy = isLaktasi,
                    dailyNetMargin = dailyProfit,
                    milkPriceText = milkPriceTextState,
                    liveWeightPriceText = liveWeightPriceTextState,
                    foragePriceText = foragePriceTextState,
                    currencyFormat = currencyFormat,
                    totalDailyFeedCost = dailyFeedCost,
                    dailyGrossRevenue = dailyRevenue,
                    monthlyNetMargin = monthlyProfit
                )) { Content() }
            }
        }
    }
}

/**
 * Draws a rounded tile with three stacked texts: a small one-line title, a large bold value in the
 * given colour and a muted description. The caller's modifier goes to the outer Surface, so sizing
 * and weight in a row are set from outside.
 */
@Composable
fun ResultBox(
    title: String,
    value: String,
    desc: String,
    color: Color,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(10.dp),
        color = SurfaceVariant
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // maxLines = 1 keeps tiles placed side by side aligned when a title is long. The value
            // and description texts have no such limit and may wrap.
            Text(
                text = title,
                color = TextSecondary,
                fontSize = 11.sp,
                maxLines = 1
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = value,
                color = color,
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = desc,
                color = TextMuted,
                fontSize = 10.sp
            )
        }
    }
}
