/*
 * Shows a livestock-truck rental screen that estimates a shipping fare and lets the user pick one
 * transporter from a fixed in-memory list of four. TruckLogisticsScreen holds two pieces of state:
 * the typed distance text and the selected list index. On every recomposition it derives the
 * selected transporter and the fare from them. Each entry is drawn by TransporterCardItem, which
 * only renders and forwards clicks. The screen builds the selection, dialer and toast callbacks,
 * so the card never touches state or the Context. One remembered currency formatter is shared by
 * the fare header and every card.
 */
package com.wellevel.hub.ui.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.alertOrange
import com.wellevel.hub.ui.theme.backgroundSoft
import com.wellevel.hub.ui.theme.borderLight
import com.wellevel.hub.ui.theme.harvestGoldLight
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.primaryGreenLight
import com.wellevel.hub.ui.theme.surfaceCard
import com.wellevel.hub.ui.theme.textCaption
import com.wellevel.hub.ui.theme.textTitle
import java.text.NumberFormat
import java.util.Locale

/**
 * Entry composable. Apart from onBack, its only outward effects are starting a dialer activity or
 * showing toasts through the current Context.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TruckLogisticsScreen(onBack: () -> Unit) {
    // The Context is read here because LocalContext is only readable in composable scope, while
    // the click lambdas that use it run later, outside composition.
    val context = LocalContext.current
    // The distance is kept as raw text rather than a number, so the field can hold partial or
    // invalid input such as an empty string. Parsing happens further down. It starts at "45".
    var shippingDistanceKm by remember { mutableStateOf("45") }
    // This is a position in transporters, not an id; 0 selects the first entry. Being remember
    // rather than rememberSaveable, it survives recomposition but not recreation of the activity.
    var selectedTransporterIndex by remember { mutableIntStateOf(0) }
    
    // Built once and passed to every card, so each recomposition does not create a new formatter.
    // It uses the Indonesian rupiah currency format with fraction digits dropped, so fares show as
    // whole amounts.
    val idrFormat = remember {
        NumberFormat.getCurrencyInstance(Locale("id", "ID")).apply { maximumFractionDigits = 0 }
    }

    // Data mockup persewaan truk ternak
    val transporters = remember {
        // The list is built once per composition. Its ids "1" to "4" must stay unique, because
        // they are the LazyColumn item keys below, and the lazy list rejects duplicate keys.
        listOf(
            LivestockTransporter(
                "1",
                "Sopir Contoh A (Armada Contoh A)",
                "Pick-up GranMax / L300",
                "N 8412 EA",
                "1-2 Ekor Sapi / 8-10 Ekor Kambing",
                4500L,
                3.2,
                "Kepanjen, Kab. Malang",
                "080000000001",
                4.9,
                142,
                listOf("Sekat Kayu Safety", "Alas Jerami Kering", "Terpal Hujan")
            ),
            LivestockTransporter(
                "2",
                "Sopir Contoh B (Armada Contoh B)",
                "Truk Colt Diesel Engkel (CDE)",
                "AG 9104 UP",
                "4-6 Ekor Sapi / 25-30 Ekor Kambing",
                7500L,
                7.8,
                "Wlingi, Kab. Blitar",
                "080000000002",
                4.8,
                98,
                listOf("Ventilasi Penuh", "Alas Karet Anti Selip", "Pendamping Siap Pakan")
            ),
            LivestockTransporter(
                "3",
                "Sopir Contoh C (Armada Contoh C)",
                "Truk Colt Diesel Double (CDD)",
                "L 8821 AB",
                "8-10 Ekor Sapi / 50 Ekor Kambing",
                10000L,
                14.5,
                "Singosari, Kab. Malang",
                "080000000003",
                4.9,
                215,
                listOf("2 Tingkat Kambing", "Tangga Bongkar Muat", "P3K & Vitamin Ternak")
            ),
            LivestockTransporter(
                "4",
                "Sopir Contoh D (Armada Contoh D)",
                "Truk Fuso Long Chasis",
                "B 9382 UY",
                "14-16 Ekor Sapi Dewasa",
                15000L,
                22.0,
                "Tol Pandaan - Malang",
                "080000000004",
                5.0,
                74,
                listOf("Antar Provinsi", "Sertifikat Veteriner Ready", "Kamera Monitor Bak")
            )
        )
    }

    // coerceIn clamps the stored index into the list's valid range, 0..3 for the current four
    // entries, so a stale index cannot read out of bounds.
    val selectedTransporter = transporters[selectedTransporterIndex.coerceIn(0, transporters.size - 1)]
    // Any text that does not parse as a Double becomes 0.0, such as an empty field, "abc" or a
    // comma decimal like "4,5". The fare is the rate times this distance, truncated by toLong and
    // raised to at least 150000. For example, a rate of 4500 over 45 km gives 202500. Over 20 km
    // it gives 90000, which is raised to 150000. A distance of 0.0 or a negative one also yields
    // 150000.
    val distanceVal = shippingDistanceKm.toDoubleOrNull() ?: 0.0
    // Ongkos minimum Rp150.000
    val estimatedTotalFare = (selectedTransporter.ratePerKm * distanceVal).toLong().coerceAtLeast(150000L)

    // The Scaffold's inner padding is applied to the LazyColumn so the first card starts below the
    // top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = "Logistik Truk Ternak", color = Color.White, fontWeight = FontWeight.Bold)
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The AutoMirrored icon flips in right-to-left layouts. Its
                        // contentDescription is what accessibility services announce.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Kembali",
                            tint = Color.White
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = primaryGreen)
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(backgroundSoft),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // This estimator card reads both the distance text and the selected transporter, so it
            // recomposes whenever either changes.
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = surfaceCard)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(
                            text = "Estimasi Ongkos Kirim",
                            color = textTitle,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // Every keystroke writes the raw text back to state, which recomputes the
                        // fare immediately. The Number keyboard only changes the soft keyboard and
                        // does not block pasted or other characters, which is why parsing falls
                        // back to 0.0.
                        OutlinedTextField(
                            value = shippingDistanceKm,
                            onValueChange = { shippingDistanceKm = it },
                            label = { Text("Jarak Pengiriman (km)") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.fillMaxWidth()
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // Names the transporter whose rate produced the fare, so the user can see
                        // which card's tariff is applied.
                        Text(
                            text = "Armada: ${selectedTransporter.driverName}",
                            color = textCaption,
                            fontSize = 12.sp
                        )
                        // Formats the Long fare with the shared formatter; 202500, for instance,
                        // is shown as rupiah with no decimal part.
                        Text(
                            text = idrFormat.format(estimatedTotalFare),
                            color = primaryGreen,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                }
            }

            // A static heading separating the estimator from the selectable list.
            item {
                Text(
                    text = "Pilih Armada Truk Ternak",
                    color = textTitle,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // The list iterates over indices so each card knows its position for selection. Each
            // card is keyed by its transporter id, so item identity stays tied to the transporter
            // rather than to its slot.
            items(transporters.indices.toList(), key = { transporters[it].id }) { index ->
                val transporter = transporters[index]
                // All three callbacks capture this item's index and transporter. Selection
                // compares the index with the state, so exactly one card is highlighted at a time.
                // The WhatsApp callback only shows a toast with the driver's name and number and
                // starts no activity.
                TransporterCardItem(
                    transporter = transporter,
                    isSelected = selectedTransporterIndex == index,
                    idrFormat = idrFormat,
                    onSelect = { selectedTransporterIndex = index },
                    onCallClick = {
                        try {
                            // ACTION_DIAL opens the dialer with the whatsappNumber filled in after
                            // "tel:" but does not place the call, so no call permission is
                            // involved.
                            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${transporter.whatsappNumber}")))
                        } catch (_: ActivityNotFoundException) {
                            // startActivity throws ActivityNotFoundException when no installed app
                            // handles the dial intent. This toast is shown instead of the
                            // exception escaping.
                            Toast.makeText(context, "Aplikasi telepon tidak tersedia.", Toast.LENGTH_SHORT).show()
                        }
                    },
                    onWhatsAppClick = {
                        Toast.makeText(
                            context,
                            "WhatsApp ${transporter.driverName}: ${transporter.whatsappNumber}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                )
            }
        }
    }
}

/**
 * A stateless card: everything comes in through parameters, and the caller alone decides which
 * card is selected and what the buttons do.
 */
@Composable
private fun TransporterCardItem(
    transporter: LivestockTransporter,
    isSelected: Boolean,
    idrFormat: NumberFormat,
    onSelect: () -> Unit,
    onCallClick: () -> Unit,
    onWhatsAppClick: () -> Unit
) {
    // The whole card is clickable and invokes onSelect. A selected card gets the light green
    // container and a 1.5dp primaryGreen border; an unselected one gets surfaceCard and no border.
    Card(
        onClick = onSelect,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = if (isSelected) primaryGreenLight else surfaceCard),
        border = if (isSelected) BorderStroke(1.5.dp, primaryGreen) else null,
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // Top alignment keeps the rating badge at the top edge when the driver name wraps over
            // several lines.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // weight(1f) gives this text column all the width left after the badge, so long
                // names wrap instead of pushing the badge off the card.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = transporter.driverName,
                        color = textTitle,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = "🚚 ${transporter.vehicleType} (${transporter.plateNumber})",
                        color = primaryGreen,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // distanceKm is the transporter's own stored distance, shown for information
                    // only. The fare estimate uses the distance typed by the user instead.
                    Text(
                        text = "📍 ${transporter.location} • ${transporter.distanceKm} km dari lokasi Anda",
                        color = textCaption,
                        fontSize = 11.sp
                    )
                }

                // Rating Badge
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = harvestGoldLight
                ) {
                    // The rating is printed with Double's string form, so 5.0 shows as "5.0"
                    // rather than "5".
                    Text(
                        text = "⭐ ${transporter.rating}",
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        color = textTitle,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

            }

            // Separates the name block from the capacity line.
            Spacer(modifier = Modifier.height(10.dp))

            // Capacity Details
            Text(
                text = "Kapasitas Muat: ${transporter.capacityLivestock}",
                color = alertOrange,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(6.dp))

            // Draws one small chip per facility string in a single row; the current data gives
            // three chips per card.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                transporter.facilities.forEach { facility ->
                    Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = Color(0xFFF1F5F9)
                    ) {
                        Text(
                            text = facility,
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
                            color = textCaption,
                            fontSize = 9.sp
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))
            // The divider separates the descriptive details above from the price and contact
            // actions below.
            HorizontalDivider(thickness = 0.5.dp, color = borderLight)
            Spacer(modifier = Modifier.height(12.dp))

            // SpaceBetween pushes the per-km rate to the left edge and the two action buttons to
            // the right.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Column {
                    Text(text = "Tarif Per Km:", color = textCaption, fontSize = 10.sp)
                    // The Long rate goes through the same rupiah formatter as the total fare, with
                    // " / km" appended.
                    Text(
                        text = "${idrFormat.format(transporter.ratePerKm)} / km",
                        color = primaryGreen,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }

                // The two buttons only invoke the callbacks supplied by the screen: the dial
                // attempt and the toast.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Call Action
                    OutlinedButton(
                        onClick = onCallClick,
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = primaryGreen)
                    ) {
                        Text(text = "Telepon", fontSize = 12.sp)
                    }

                    // WhatsApp Action
                    Button(
                        onClick = onWhatsAppClick,
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF25D366))
                    ) {
                        Text(text = "WhatsApp", fontSize = 12.sp)
                    }

                }
            }
        }
    }
}
