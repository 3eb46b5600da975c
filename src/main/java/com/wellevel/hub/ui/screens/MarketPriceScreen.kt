/*
 * Shows a screen of livestock and feed market prices held in a fixed in-memory list, plus a
 * live-weight sale estimator. MarketPriceScreen keeps two pieces of UI state: the selected
 * category and the typed weight. Tapping a chip changes the category, which re-filters the list.
 * Each keystroke that passes the digit check recomposes the estimator with new products of weight
 * and fixed per-kg constants. The filtered entries go one by one to MarketPriceCard along with a
 * single shared rupiah formatter, and nothing is loaded or saved, so all data and state last only
 * while the screen stays in composition.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.alertOrange
import com.wellevel.hub.ui.theme.backgroundSoft
import com.wellevel.hub.ui.theme.borderLight
import com.wellevel.hub.ui.theme.errorRed
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.primaryGreenDark
import com.wellevel.hub.ui.theme.primaryGreenLight
import com.wellevel.hub.ui.theme.surfaceCard
import com.wellevel.hub.ui.theme.surfaceWhite
import com.wellevel.hub.ui.theme.textCaption
import com.wellevel.hub.ui.theme.textDisabled
import com.wellevel.hub.ui.theme.textTitle
import java.text.NumberFormat
import java.util.Locale

/**
 * Builds a scaffold with a back-icon top bar and one lazy column. The first two rows are always
 * the category chips and the estimator card, followed by one card per filtered entry. The opt-in
 * is needed because TopAppBar is marked experimental in Material3. onBackClick is only wired to
 * the navigation icon.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MarketPriceScreen(onBackClick: () -> Unit) {
    // Holds one of the four chip labels, and "SEMUA" is the value that turns filtering off. It is
    // kept with remember rather than rememberSaveable, so it resets to "SEMUA" when the activity
    // is recreated, for example on rotation.
    var selectedCategory by remember { mutableStateOf("SEMUA") }
    // Raw text of the weight field, kept as a String so the field can be empty; it is only parsed
    // to a number when the estimate is computed. It starts at "450" so the estimator shows figures
    // before any typing.
    var weightInputForCalc by remember { mutableStateOf("450") }

    // Created once per composition and shared with every MarketPriceCard, so recomposition does
    // not build a new locale formatter each time. The id-ID currency instance prefixes the rupiah
    // symbol and groups thousands with dots, and maximumFractionDigits = 0 drops the decimal part,
    // so 54000 renders as a whole-rupiah amount.
    val idrFormat = remember {
        NumberFormat.getCurrencyInstance(Locale("id", "ID")).apply {
            maximumFractionDigits = 0
        }
    }

    // Fixed catalogue, remembered with no key so the same list instance survives recomposition;
    // that stable identity lets the filter below cache on selectedCategory alone. Each id must
    // stay unique because it becomes the LazyColumn item key. pricePerHeadRange is display text
    // shown verbatim, whereas pricePerKgLive is a number formatted at render time; for "PAKAN"
    // entries it holds the per-kg feed price.
    val marketItems = remember {
        listOf(
            CommodityMarketPrice(
                id = "1",
                name = "Sapi Limousin Jantan Super",
                category = "SAPI",
                pricePerHeadRange = "Rp 22.000.000 - Rp 27.500.000",
                pricePerKgLive = 54000L,
                trend = "NAIK",
                trendPercentage = "+1.8%",
                region = "Jawa Timur & Jawa Tengah",
                dateUpdated = "5 Sep 2026"
            ),
            CommodityMarketPrice(
                id = "2",
                name = "Sapi Simmental Penggemukan",
                category = "SAPI",
                pricePerHeadRange = "Rp 21.500.000 - Rp 26.000.000",
                pricePerKgLive = 53500L,
                trend = "STABIL",
                trendPercentage = "0.0%",
                region = "Malang, Blitar & Kediri",
                dateUpdated = "5 Sep 2026"
            ),
            CommodityMarketPrice(
                id = "3",
                name = "Sapi Peranakan Ongole (PO)",
                category = "SAPI",
                pricePerHeadRange = "Rp 17.000.000 - Rp 21.000.000",
                pricePerKgLive = 49500L,
                trend = "STABIL",
                trendPercentage = "0.0%",
                region = "Jawa Timur & DI Yogyakarta",
                dateUpdated = "4 Sep 2026"
            ),
            CommodityMarketPrice(
                id = "4",
                name = "Sapi Brahman Cross (BX)",
                category = "SAPI",
                pricePerHeadRange = "Rp 20.000.000 - Rp 24.500.000",
                pricePerKgLive = 51000L,
                trend = "TURUN",
                trendPercentage = "-0.8%",
                region = "Lampung & Jawa Timur",
                dateUpdated = "4 Sep 2026"
            ),
            CommodityMarketPrice(
                id = "5",
                name = "Kambing Peranakan Etawa (PE)",
                category = "KAMBING",
                pricePerHeadRange = "Rp 3.200.000 - Rp 4.500.000",
                pricePerKgLive = 87000L,
                trend = "NAIK",
                trendPercentage = "+2.2%",
                region = "Kaligesing, Malang & Blitar",
                dateUpdated = "5 Sep 2026"
            ),
            CommodityMarketPrice(
                id = "6",
                name = "Domba Garut / Texel Pedaging",
                category = "KAMBING",
                pricePerHeadRange = "Rp 2.800.000 - Rp 4.200.000",
                pricePerKgLive = 82000L,
                trend = "STABIL",
                trendPercentage = "0.0%",
                region = "Jawa Barat & Jawa Tengah",
                dateUpdated = "5 Sep 2026"
            ),
            CommodityMarketPrice(
                id = "7",
                name = "Kambing Jawa Randu / Kacang",
                category = "KAMBING",
                pricePerHeadRange = "Rp 1.900.000 - Rp 2.800.000",
                pricePerKgLive = 76000L,
                trend = "TURUN",
                trendPercentage = "-1.2%",
                region = "Pasar Hewan Regional",
                dateUpdated = "4 Sep 2026"
            ),
            CommodityMarketPrice(
                id = "8",
                name = "Silase Tebon Jagung Murni",
                category = "PAKAN",
                pricePerHeadRange = "Rp 900 - Rp 1.150 / kg",
                pricePerKgLive = 1000L,
                trend = "STABIL",
                trendPercentage = "0.0%",
                region = "Sentra Hijauan Jatim",
                dateUpdated = "5 Sep 2026"
            ),
            CommodityMarketPrice(
                id = "9",
                name = "Konsentrat Sapi Penggemukan (PK 15%)",
                category = "PAKAN",
                pricePerHeadRange = "Rp 3.800 - Rp 4.500 / kg",
                pricePerKgLive = 4100L,
                trend = "STABIL",
                trendPercentage = "0.0%",
                region = "Pabrikan Jawa Timur",
                dateUpdated = "4 Sep 2026"
            )
        )
    }

    // Re-runs only when selectedCategory changes. "SEMUA" returns the full list unchanged, and any
    // other value keeps only entries whose category matches exactly. A chip label with no matching
    // entries would therefore leave only the two fixed rows on screen. Example: "KAMBING" keeps
    // ids 5, 6 and 7.
    val filteredItems = remember(selectedCategory) {
        if (selectedCategory == "SEMUA") marketItems else marketItems.filter { it.category == selectedCategory }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Info Harga Komoditas") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        // Uses a platform drawable from android.R rather than an app resource;
                        // contentDescription gives the icon its spoken label for accessibility
                        // services.
                        Icon(painter = painterResource(id = android.R.drawable.ic_menu_revert), contentDescription = "Kembali")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = primaryGreen
                )
            )
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(backgroundSoft),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The chips and the estimator are plain item blocks with no key, placed before the
            // keyed entries, so they stay at the top whatever filter is chosen.
            item {
                // Category Quick Picker Filter Chips
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The chip labels double as the category values compared against each entry's
                    // category, so a new category needs the identical string here and in the data.
                    // Tapping the chip that is already selected assigns the same value and changes
                    // nothing.
                    listOf("SEMUA", "SAPI", "KAMBING", "PAKAN").forEach { cat ->
                        FilterChip(
                            selected = selectedCategory == cat,
                            onClick = { selectedCategory = cat },
                            label = { Text(cat, fontSize = 12.sp) },
                            shape = RoundedCornerShape(20.dp)
                        )
                    }
                }
            }

            // The estimator ignores both the filter and marketItems. It always lists the same
            // three cattle rows, computed from its own constants below.
            item {
                // 1. KALKULATOR HITUNG HARGA PROFITABILITAS TERNAK LIVE WEIGHT
                ElevatedCard(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.elevatedCardColors(containerColor = surfaceWhite),
                    elevation = CardDefaults.elevatedCardElevation(defaultElevation = 3.dp)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(
                            text = "🧮 Kalkulator Estimasi Jual Timbang Hidup",
                            fontWeight = FontWeight.Bold,
                            fontSize = 15.sp,
                            color = primaryGreen
                        )
                        Text(
                            text = "Hitung harga jual ternak apabila mulus dijual ke pengepul.",
                            fontSize = 11.sp,
                            color = textCaption
                        )
                        Spacer(modifier = Modifier.height(12.dp))

                        // Rejects any edit that contains a non-digit character, so pasted text
                        // with spaces, dots or a minus sign is dropped whole and the previous
                        // value stays. An empty string passes the check, because all on an empty
                        // sequence is true, which lets the user clear the field.
                        OutlinedTextField(
                            value = weightInputForCalc,
                            onValueChange = { if (it.all { char -> char.isDigit() }) weightInputForCalc = it },
                            label = { Text("Berat Badan Ternak Estimasi (kg)") },
                            placeholder = { Text("Cth: 450") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp)
                        )

                        Spacer(modifier = Modifier.height(12.dp))

                        // Empty input, or a digit string too long to fit in a Long, parses to null
                        // and falls back to 0, which makes every estimate Rp 0. Example with the
                        // default 450: Limousin gives 54000 × 450 = 24,300,000 low and 61500 × 450
                        // = 27,675,000 high.
                        val weightVal = weightInputForCalc.toLongOrNull() ?: 0L
                        
                        // Low end limit ranges
                        val estSapiLimousinLow = 54000L * weightVal
                        // The low per-kg factors repeat the pricePerKgLive values of entries 1 to
                        // 3 as separate literals, so editing the catalogue does not change these
                        // figures. With 450 kg, Simmental gives 24,075,000 and PO gives
                        // 22,275,000.
                        val estSapiSimmentalLow = 53500L * weightVal
                        val estPoLow = 49500L * weightVal
                        
                        // High end limits ranges
                        val estSapiLimousinHigh = 61500L * weightVal
                        // These high factors exist only here and have no counterpart in the
                        // catalogue. With 450 kg they give 26,550,000 for Simmental and 25,200,000
                        // for PO, so each row reads low to high.
                        val estSapiSimmentalHigh = 59000L * weightVal
                        val estPoHigh = 56000L * weightVal

                        // Results Layout Box
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = primaryGreenLight.copy(alpha = 0.08f),
                            border = BorderStroke(1.dp, primaryGreenLight.copy(alpha = 0.3f))
                        ) {
                            // Each Triple is destructured into label, low and high. The label row
                            // uses weight(1f), so the right-hand price text is measured at its
                            // natural width first and the label wraps in the space left over
                            // instead of pushing the price aside.
                            Column(modifier = Modifier.padding(14.dp)) {
                                Text(
                                    text = "💡 Estimasi Nilai Jual Kotor Ternak Terpilih:",
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 12.sp,
                                    color = primaryGreenDark
                                )
                                Spacer(modifier = Modifier.height(6.dp))

                                // Row Table: Sapi Limousin, Sapi Simmental, Sapi PO
                                listOf(
                                    Triple("🐂 Sapi Limousin Super", estSapiLimousinLow, estSapiLimousinHigh),
                                    Triple("🐂 Sapi Simmental", estSapiSimmentalLow, estSapiSimmentalHigh),
                                    Triple("🐂 Sapi Peranakan Ongole", estPoLow, estPoHigh)
                                ).forEach { (label, lowPrice, highPrice) ->
                                    Column(modifier = Modifier.padding(vertical = 3.dp)) {
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Text(
                                                text = label,
                                                fontSize = 11.sp,
                                                fontWeight = FontWeight.SemiBold,
                                                color = textTitle,
                                                modifier = Modifier.weight(1f)
                                            )
                                            Column(horizontalAlignment = Alignment.End) {
                                                Text(
                                                    text = "${idrFormat.format(lowPrice)} - ${idrFormat.format(highPrice)}",
                                                    fontSize = 11.sp,
                                                    fontWeight = FontWeight.Bold,
                                                    color = primaryGreenDark
                                                )
                                            }
                                        }
                                    }
                                }

                                // The divider separates the three computed rows from the footnote
                                // that follows; its color is primaryGreen at reduced alpha to sit
                                // within the tinted results box.
                                HorizontalDivider(
                                    modifier = Modifier.padding(vertical = 6.dp),
                                    thickness = 0.5.dp,
                                    color = primaryGreen.copy(alpha = 0.25f)
                                )
                                Text(
                                    text = "* Estimasi ini murni hitungan pasar kotor. Status jual dipengaruhi pemeriksaan biologis oleh bandar.",
                                    fontSize = 9.sp,
                                    lineHeight = 13.sp,
                                    color = textCaption
                                )
                            }
                        }
                    }
                }
            }

            // Keys each card by id so Compose keeps a card's identity when the filter adds or
            // removes entries. LazyColumn throws on duplicate keys, so ids must be unique across
            // marketItems.
            items(filteredItems, key = { it.id }) { item ->
                MarketPriceCard(item = item, idrFormat = idrFormat)
            }
        }
    }
}

/**
 * Renders one catalogue entry in three bands: the name and region with a trend badge, then the
 * per-head range beside the formatted per-kg price, then the update label at the bottom right. It
 * takes the formatter from the caller rather than building its own, so every card shares one
 * instance.
 */
@Composable
private fun MarketPriceCard(item: CommodityMarketPrice, idrFormat: NumberFormat) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceCard),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = item.name,
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp,
                        color = textTitle
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = "📍 ${item.region}",
                        fontSize = 11.sp,
                        color = textCaption
                    )
                }

                // Trend Badge Display
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = when (item.trend) {
                        "NAIK" -> Color(0xFFDCFCE7)
                        "TURUN" -> Color(0xFFFFE4E6)
                        else -> Color(0xFFF1F5F9)
                    }
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This block and the two other when blocks on the badge all branch on
                        // item.trend in the same way. "NAIK" and "TURUN" get their own arrow and
                        // colors, while every other value, including "STABIL" or any unexpected
                        // string, falls to the neutral bar and caption color. trendPercentage is
                        // shown as given, so its sign comes from the data, not from trend.
                        Text(
                            text = when (item.trend) {
                                "NAIK" -> "▲ ${item.trendPercentage}"
                                "TURUN" -> "▼ ${item.trendPercentage}"
                                else -> "▬ ${item.trendPercentage}"
                            },
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            color = when (item.trend) {
                                "NAIK" -> primaryGreen
                                "TURUN" -> errorRed
                                else -> textCaption
                            }
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))
            HorizontalDivider(thickness = 0.5.dp, color = borderLight)
            Spacer(modifier = Modifier.height(12.dp))

            // SpaceBetween pushes the per-head block to the left edge and the per-kg block to the
            // right, with neither column weighted.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column {
                    Text(
                        text = "Harga Pasar Per Ekor / Satuan",
                        fontSize = 11.sp,
                        color = textCaption
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    // pricePerHeadRange is printed exactly as stored, so its currency text and any
                    // "/ kg" suffix come from the data rather than from idrFormat.
                    Text(
                        text = item.pricePerHeadRange,
                        fontWeight = FontWeight.ExtraBold,
                        fontSize = 14.sp,
                        color = primaryGreen
                    )
                }

                Column(horizontalAlignment = Alignment.End) {
                    Text(
                        text = "Timbang Hidup (Per Kg)",
                        fontSize = 11.sp,
                        color = textCaption
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    // Formatted with the shared formatter, so a value of 4100 shows as a
                    // whole-rupiah amount followed by "/ kg". The label above says per kg for
                    // every category, feed included.
                    Text(
                        text = "${idrFormat.format(item.pricePerKgLive)} / kg",
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp,
                        color = alertOrange
                    )
                }
            }

            Spacer(modifier = Modifier.height(6.dp))
            // Modifier.align(Alignment.End) here is the ColumnScope version, available because
            // this Text sits directly in the card's Column; it right-aligns only this line.
            // dateUpdated is printed verbatim with no parsing.
            Text(
                text = "Update: ${item.dateUpdated}",
                fontSize = 10.sp,
                color = textDisabled,
                modifier = Modifier.align(Alignment.End)
            )
        }
    }
}
