/*
 * Renders the marketplace home screen as one scrolling list and turns taps into ViewModel queries
 * or navigation callbacks. Listings, loading, error, position and connection state all come from
 * TernakViewModel through collected flows, so the screen redraws whenever the ViewModel emits. The
 * screen keeps only three pieces of local state: the search text, the highlighted commodity chip
 * and the radius the user picked. Search, chips, the "Mantri & IB" shortcut, refresh and retry
 * each call fetchListings with different arguments. The service card and the slider write into
 * shared state instead. The list's tail shows exactly one of loading, error, empty or the listing
 * cards, in that order of precedence. HubServiceButton is the shared icon tile used by the
 * shortcut grid.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PriceChange
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.PlayfairFont
import com.wellevel.hub.ui.theme.backgroundSoft
import com.wellevel.hub.ui.theme.borderLight
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.surfaceLight
import com.wellevel.hub.ui.theme.textMuted
import com.wellevel.hub.ui.theme.textTitle
import com.wellevel.hub.ui.theme.warmGold
import com.wellevel.hub.ui.theme.white
import com.wellevel.hub.ui.viewmodel.TernakViewModel

/**
 * Entry composable for the home screen. The first five callbacks must be supplied. The other nine
 * default to empty lambdas, so a caller that omits one gets a button that shows and takes taps but
 * does nothing. onListingClick receives the tapped listing's id. The opt-ins are required because
 * TopAppBar is an experimental Material3 API and FlowRow is an experimental layout API.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun HomeScreen(
    viewModel: TernakViewModel,
    onListingClick: (Int) -> Unit,
    onCreateClick: () -> Unit,
    onOpenCalculator: () -> Unit,
    onOpenServerConfig: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenVetDoctor: () -> Unit = {},
    onOpenWeightEstimator: () -> Unit = {},
    onOpenGestation: () -> Unit = {},
    onOpenMarketPrices: () -> Unit = {},
    onOpenLogistics: () -> Unit = {},
    onOpenHermesAI: () -> Unit = {},
    onOpenArticles: () -> Unit = {},
    onOpenBuyerBroadcast: () -> Unit = {},
    onOpenNegotiation: () -> Unit = {},
) {
    // Collecting the flow as Compose state means every later read of uiState (listings, isLoading,
    // errorMessage, userLat/userLng) sees the latest emission and triggers recomposition when it
    // changes.
    val uiState by viewModel.uiState.collectAsState()

    // Plain remember, not rememberSaveable, so the typed query lives only as long as this
    // composition and is lost when the activity is recreated. It reaches the ViewModel only when
    // the search button is tapped.
    var searchInput by remember { mutableStateOf("") }
    // The MutableState object is kept as a value, not only as a delegate, so the same holder can
    // be handed to HomeCardServiceColumn. Any write made there and the writes made by the chips
    // and the Mantri shortcut through the delegate below all land in one place, and the chip
    // highlight follows. It starts at "Semua", so that chip is highlighted on first show.
    val selectedCommodityState = remember { mutableStateOf("Semua") }
    var selectedCommodity by selectedCommodityState
    // Null means the slider has not been touched yet. While null, the radius section falls back to
    // the ViewModel's geofenceRadiusKm value. The first drag replaces it with a concrete Float.
    var selectedRadius by remember { mutableStateOf<Float?>(null) }

    // Komoditas & layanan untuk filter kategori (label, emoji)
    val commodities = listOf(
        Pair("Semua", "🌟"),
        Pair("Sapi", "🐂"),
        Pair("Kambing", "🐐"),
        Pair("Domba", "🐑"),
        Pair("Ayam/Unggas", "🐔"),
        Pair("Rumput Odot Segar", "🌿"),
        Pair("Rumput Pakchong Unggul", "🌾"),
        Pair("Indigofera & Legum", "🌱"),
        Pair("Tebon Jagung", "🌽"),
        Pair("Silase & Fermentasi", "🧪"),
        Pair("Konsentrat", "📦"),
        Pair("Pakan Vet Rumen Buffer", "🩺"),
        Pair("Pakan Pemulihan Ternak", "🥣"),
        Pair("Makanan Kucing (Cat Food)", "🐱"),
        Pair("Makanan Anjing (Dog Food)", "🐶"),
        Pair("Pelet Kelinci & Hay", "🐰"),
        Pair("Pakan Burung Kicau", "🦜"),
        Pair("Pelet Ikan Lele/Nila", "🐟"),
        Pair("Pelet Ikan Hias Koi", "🐠"),
        Pair("Pakan Udang", "🦐"),
        Pair("Obat Kembung / Bloat", "🚨"),
        Pair("Spray Anti Lalat & Luka", "🩹"),
        Pair("Obat Cacing", "💊"),
        Pair("Obat Kutu & Caplak Pet", "🐕"),
        Pair("Antibiotik Vet & Pet", "💉"),
        Pair("Vitamin & Premix", "✨"),
        Pair("Minyak Ikan & Sendi Pet", "🐟"),
        Pair("Susu Formula Pengganti Induk", "🍼"),
        Pair("Desinfektan Kandang", "🧼"),
        Pair("Mantri Hewan & IB", "🩺"),
        Pair("Dokter Hewan 24 Jam", "🏥"),
        Pair("Pick-Up Ternak", "🚚"),
        Pair("Truk Pakan & Ternak", "🚛"),
        Pair("Jerami Sawah Gratis", "🌾"),
        Pair("Kulit Singkong Tapioka", "🥔")
    )

    // Scaffold supplies innerPadding for the top bar. The LazyColumn below applies it so the first
    // item starts under the bar rather than behind it. The FAB floats over the list.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // Title and subtitle are stacked in a Column so both fit in the single
                        // title slot of TopAppBar.
                        Text(
                            text = "Hub Ternak Pakan",
                            fontWeight = FontWeight.Bold,
                            fontSize = 20.sp,
                            color = Color.White,
                            fontFamily = PlayfairFont
                        )
                        Text(
                            text = "Rumah Kedua Sapi, Kambing, & Pakan Indonesia",
                            fontSize = 11.sp,
                            color = Color.White.copy(alpha = 0.9f)
                        )
                    }
                },
                actions = {
                    IconButton(onClick = onOpenProfile) {
                        Icon(Icons.Default.Person, contentDescription = "Profil / Login", tint = Color.White)
                    }
                    IconButton(onClick = onOpenServerConfig) {
                        Icon(Icons.Default.Settings, contentDescription = "Pengaturan & Server", tint = Color.White)
                    }
                    IconButton(onClick = { viewModel.fetchListings() }) {
                        // The refresh button calls fetchListings with no arguments, so the
                        // ViewModel's own defaults apply. Neither the search text, the selected
                        // chip nor the chosen radius is passed along.
                        Icon(Icons.Default.Refresh, contentDescription = "Refresh", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = primaryGreen
                )
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = onCreateClick,
                icon = { Icon(Icons.Default.AddCircle, contentDescription = "Daftar Iklan Ternak/Pakan", tint = Color.White) },
                text = { Text(text = "Daftar Ternak / Pakan", fontWeight = FontWeight.Bold, fontSize = 13.sp, color = Color.White) },
                containerColor = primaryGreen,
                contentColor = Color.White,
                shape = RoundedCornerShape(16.dp)
            )
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(backgroundSoft),
            contentPadding = PaddingValues(bottom = 80.dp), // Memberikan ruang agar tidak tertutup FAB
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // 1. Pencarian Komoditas / Nama Peternak Berdasarkan Lokasi & Radius (Sekeliling Kota / Kab)
            item {
                // The card is clipped to the same 16.dp corner radius as its border, so the
                // background does not show past the rounded outline.
                Surface(
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .clip(RoundedCornerShape(16.dp)),
                    color = backgroundSoft,
                    border = androidx.compose.foundation.BorderStroke(1.dp, borderLight)
                ) {
                    Row(
                        modifier = Modifier.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) lets the field take all row width left after the fixed-size
                        // search button and its spacer. singleLine keeps the Enter key from adding
                        // line breaks to the query.
                        OutlinedTextField(
                            value = searchInput,
                            onValueChange = { searchInput = it },
                            modifier = Modifier.weight(1f),
                            placeholder = { Text("Cari komoditas, nama peternak, atau kota/kab...", fontSize = 12.sp) },
                            leadingIcon = { Icon(Icons.Default.Search, contentDescription = "Cari Pakan", tint = primaryGreen) },
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp)
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        // Searches only when this button is tapped; typing only changes local
                        // state. With a blank box, commodity and search are sent as null, and the
                        // user's position (userLat, userLng) is sent instead. With text in the
                        // box, the same text goes out as both commodity and search, and latitude
                        // and longitude are null. The radius is read from geofenceRadiusKm at tap
                        // time, and isSelfPosting is always false here, whatever the "Iklan Saya"
                        // switch shows.
                        androidx.compose.material3.Button(
                            onClick = {
                                viewModel.fetchListings(
                                    commodity = searchInput.ifBlank { null },
                                    search = searchInput.ifBlank { null },
                                    latitude = if (searchInput.isBlank()) uiState.userLat else null,
                                    longitude = if (searchInput.isBlank()) uiState.userLng else null,
                                    radiusKm = viewModel.geofenceRadiusKm.value,
                                    isSelfPosting = false
                                )
                            },
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = primaryGreen),
                            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 12.dp)
                        ) {
                            Icon(Icons.Default.Search, contentDescription = "Search Button", modifier = Modifier.size(18.dp))
                        }
                    }
                }
            }

            // 2. Banner promo
            item {
                PromoSliderBanner()
            }

            // Kartu layanan: Pasar Sapi, Kambing/Domba dan Pasar Pakan menyaring daftar di bawah
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .marketplaceGlassCard(padding = 0.dp)
                ) {
                    // The selection state holder is passed in, not its current value. A write to
                    // it from inside this column re-highlights the matching chip in the category
                    // row further down, because both read the same MutableState.
                    HomeCardServiceColumn(
                        viewModel = viewModel,
                        selectedCommodity = selectedCommodityState,
                        onOpenBuyerBroadcast = onOpenBuyerBroadcast,
                        onOpenNegotiation = onOpenNegotiation,
                        onOpenWeightEstimator = onOpenWeightEstimator,
                        onOpenLogistics = onOpenLogistics,
                        onOpenVetDoctor = onOpenVetDoctor
                    )
                }
            }

            // 3. Tombol pintas layanan utama
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        // Only this tile passes a badge. Because the text is exactly "HOT",
                        // HubServiceButton draws it on its fixed alert colour instead of
                        // primaryGreen.
                        HubServiceButton(
                            title = "Dokter Hewan",
                            icon = Icons.Default.Favorite,
                            iconBg = primaryGreen.copy(alpha = 0.1f),
                            iconTint = primaryGreen,
                            badge = "HOT",
                            onClick = onOpenVetDoctor
                        )
                        HubServiceButton(
                            title = "Taksir Bobot",
                            icon = Icons.Default.Info,
                            iconBg = primaryGreen.copy(alpha = 0.1f),
                            iconTint = primaryGreen,
                            onClick = onOpenWeightEstimator
                        )
                        HubServiceButton(
                            title = "Logistik",
                            icon = Icons.Default.LocationOn,
                            iconBg = primaryGreen.copy(alpha = 0.1f),
                            iconTint = primaryGreen,
                            onClick = onOpenLogistics
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        HubServiceButton(
                            title = "Siaran Pembeli",
                            icon = Icons.Default.Share,
                            iconBg = primaryGreen.copy(alpha = 0.1f),
                            iconTint = primaryGreen,
                            onClick = onOpenBuyerBroadcast
                        )
                        HubServiceButton(
                            title = "Negosiasi",
                            icon = Icons.Default.ShoppingCart,
                            iconBg = primaryGreen.copy(alpha = 0.1f),
                            iconTint = primaryGreen,
                            onClick = onOpenNegotiation
                        )
                        // Same effect as tapping the "Mantri Hewan & IB" chip below. The label is
                        // stored as the selected commodity, so that chip lights up, and a fetch
                        // runs for that label with latitude null. The string must match the chip
                        // label exactly, or no chip will be highlighted.
                        HubServiceButton(
                            title = "Mantri & IB",
                            icon = Icons.Default.Build,
                            iconBg = primaryGreen.copy(alpha = 0.1f),
                            iconTint = primaryGreen,
                            onClick = {
                                selectedCommodity = "Mantri Hewan & IB"
                                viewModel.fetchListings(commodity = "Mantri Hewan & IB", latitude = null)
                            }
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        // This row has only two tiles. SpaceEvenly spreads them over the full
                        // width, so they do not line up under the three-tile columns above.
                        HubServiceButton(
                            title = "Kalender Bunting",
                            icon = Icons.Default.CalendarMonth,
                            iconBg = primaryGreen.copy(alpha = 0.1f),
                            iconTint = primaryGreen,
                            onClick = onOpenGestation
                        )
                        HubServiceButton(
                            title = "Harga Pasar",
                            icon = Icons.Default.PriceChange,
                            iconBg = primaryGreen.copy(alpha = 0.1f),
                            iconTint = primaryGreen,
                            onClick = onOpenMarketPrices
                        )
                    }
                }
            }

            // 4. Kategori komoditas (FlowRow)
            item {
                Column(modifier = Modifier.padding(vertical = 4.dp)) {
                    Text(
                        text = "Eksplorasi 50 Kategori Bursa Peternakan & Pakan 🇮🇩",
                        fontWeight = FontWeight.Bold,
                        fontSize = 14.sp,
                        color = textTitle,
                        fontFamily = PlayfairFont,
                        modifier = Modifier.padding(start = 14.dp, bottom = 6.dp)
                    )

                    // FlowRow wraps the chips onto as many lines as the width needs. Every chip is
                    // composed at once, with no lazy loading inside this single list item.
                    FlowRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Selection is a plain string comparison against the label, so labels must
                        // stay unique for exactly one chip to light up. Two chips share an emoji,
                        // but the label is what counts.
                        commodities.forEach { (label, emoji) ->
                            val isSelected = selectedCommodity == label
                            // All three colours flip together. A selected chip is filled
                            // primaryGreen with white text and a matching border, while an
                            // unselected one is white with title text and a light border.
                            val chipBg = if (isSelected) primaryGreen else white
                            val chipContent = if (isSelected) Color.White else textTitle
                            val chipBorder = if (isSelected) primaryGreen else borderLight

                            Surface(
                                modifier = Modifier
                                    .clickable {
                                        // The selection is stored before the fetch, so the
                                        // highlight moves even if the query fails. Each chip,
                                        // "Semua" included, sends its literal label as commodity.
                                        // Latitude is forced to null, and the search box text is
                                        // not sent.
                                        selectedCommodity = label
                                        viewModel.fetchListings(commodity = label, latitude = null)
                                    },
                                shape = RoundedCornerShape(16.dp),
                                color = chipBg,
                                border = androidx.compose.foundation.BorderStroke(1.dp, chipBorder)
                            ) {
                                Row(
                                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                                ) {
                                    Text(text = emoji, fontSize = 14.sp)
                                    Text(
                                        text = label,
                                        fontSize = 12.sp,
                                        fontWeight = if (isSelected) FontWeight.Black else FontWeight.SemiBold,
                                        color = chipContent
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // 5. Geolocation & Radius Search Bar / WebSocket Tracker LIVE
            item {
                // The radius is resolved on every recomposition: the user's slider value if set,
                // otherwise geofenceRadiusKm read at that moment. Until the first drag, the slider
                // and the label both follow the ViewModel value.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .marketplaceGlassCard(padding = 10.dp)
                ) {
                    // Radius pilihan pengguna, atau radius geofence bila belum dipilih
                    val radius = selectedRadius ?: viewModel.geofenceRadiusKm.value

                    // Baris LIVE WebSocket Tracker Indicator
                    val isWsConnected by viewModel.isWebSocketConnected.collectAsState()
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(bottom = 6.dp)) {
                        // The dot takes a fixed colour while the socket flag is true and warmGold
                        // otherwise. The text beside it switches on the same flag, so the two
                        // always agree.
                        val pulseColor = if (isWsConnected) Color(0xFFE53935) else warmGold
                        Box(
                            modifier = Modifier
                                .size(10.dp)
                                .background(pulseColor, RoundedCornerShape(5.dp))
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = if (isWsConnected) "LIVE WebSocket Cloud Active 🔴" else "Siaga Memuat WebSocket...",
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            color = textTitle
                        )
                    }

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = Icons.Default.LocationOn,
                            contentDescription = "Geofence Radius",
                            tint = primaryGreen,
                            modifier = Modifier.size(18.dp)
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        // toInt truncates toward zero, so the label shows whole kilometres only. A
                        // drag to 37.8f reads "37 Km" even though 37.8 is what gets stored.
                        Text(
                            text = "Radius Pencarian: ${radius.toInt()} Km",
                            fontWeight = FontWeight.Bold,
                            fontSize = 12.sp,
                            color = textTitle
                        )
                        
                        Spacer(modifier = Modifier.width(12.dp))
                        
                        // Each tap jitters a fixed base point by (Math.random() - 0.5) * 0.01 on
                        // each axis. That gives an offset in [-0.005, 0.005) degrees. For example,
                        // a random draw of 0.8 moves that axis by +0.003. The jittered position
                        // goes to updateGeofencePosition, and then a toast is shown.
                        androidx.compose.material3.OutlinedButton(
                            onClick = {
                                val testLat = -7.9666 + (Math.random() - 0.5) * 0.01
                                val testLon = 112.6326 + (Math.random() - 0.5) * 0.01
                                viewModel.updateGeofencePosition(testLat, testLon)
                                viewModel.showToast("Simulasi Lokator Peternak Aktif! Ternak Anda dilacak via Cash Mutation Audit 🛰️")
                            },
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = primaryGreen),
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp),
                            modifier = Modifier.height(28.dp)
                        ) {
                            Text("Track Live Loc", fontSize = 9.sp, fontWeight = FontWeight.Bold)
                        }
                    }

                    // Every drag step writes the value both locally and into geofenceRadiusKm, so
                    // the search button above picks up the new radius. triggerInterConnectedSync
                    // runs only once, when the finger lifts, not on each step. Values are limited
                    // to 1f..100f.
                    androidx.compose.material3.Slider(
                        value = radius,
                        onValueChange = {
                            selectedRadius = it
                            viewModel.geofenceRadiusKm.value = it
                        },
                        onValueChangeFinished = {
                            viewModel.triggerInterConnectedSync()
                        },
                        valueRange = 1f..100f,
                        colors = SliderDefaults.colors(
                            thumbColor = primaryGreen,
                            activeTrackColor = primaryGreen,
                            inactiveTrackColor = borderLight
                        )
                    )
                }
            }

            // 6. Judul daftar penawaran
            item {
                Column(modifier = Modifier.padding(horizontal = 12.dp)) {
                    Text(
                        text = "Penawaran Pakan Pilihan Terbaru",
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        color = textTitle,
                        fontFamily = PlayfairFont
                    )
                    Text(
                        text = "Bertumbuh secara Real-Time via Server Hub Ternak Pakan",
                        fontSize = 11.sp,
                        color = textMuted
                    )
                }
            }

            // 7. Mode tampilan & filter iklan
            item {
                // Both flows are collected inside this item, so a change to either one recomposes
                // only this header row and not the whole screen.
                val showOnlySelf by viewModel.showOnlySelfPostings.collectAsState()
                val actViewModeId by viewModel.activeViewModeId.collectAsState()

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        // Indikator mode tampilan aktif
                        Surface(
                            color = when(actViewModeId) {
                                // Ids 1 to 5 each get their own fixed colour, and any other id,
                                // including 0 or negatives, falls back to primaryGreen. This when
                                // and the label when below use the same ids, so a new mode needs a
                                // branch in both.
                                1 -> Color(0xFF0288D1)
                                2 -> Color(0xFFD32F2F)
                                3 -> Color(0xFF7B1FA2)
                                4 -> Color(0xFF388E3C)
                                5 -> Color(0xFFFBC02D)
                                else -> primaryGreen
                            },
                            shape = RoundedCornerShape(12.dp),
                            modifier = Modifier.padding(top = 2.dp)
                        ) {
                            // Unknown ids show the "⚡ Marketplace Premium" label, matching the
                            // primaryGreen fallback colour above.
                            val modeName = when(actViewModeId) {
                                1 -> "📡 Live Bursa Peerjual"
                                2 -> "⚖️ Scale/Timbangan Live"
                                3 -> "🧪 Inkubator Embrio/Kloning"
                                4 -> "🫶 Adopsi Satwa & Aqiqah"
                                5 -> "🚜 Rental Alsintan & Teknologi"
                                else -> "⚡ Marketplace Premium"
                            }
                            Text(
                                text = modeName,
                                color = Color.White,
                                fontWeight = FontWeight.Black,
                                fontSize = 10.sp,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
                            )
                        }
                        
                        // The count is whatever list is currently in uiState. During loading or
                        // after an error, it still shows the size of the last list held.
                        Text(
                            text = "${uiState.listings.size} iklan tersedia",
                            fontSize = 11.sp,
                            color = textMuted
                        )
                    }
                    
                    // Switch "Iklan Saya"
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "Iklan Saya",
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            color = primaryGreen
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // Writes the flag straight into the ViewModel, which refetches at once: on
                        // keeps only the signed-in user's own listings, off shows them all again.
                        androidx.compose.material3.Switch(
                            checked = showOnlySelf,
                            onCheckedChange = { viewModel.showOnlySelfPostings.value = it },
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = Color.White,
                                checkedTrackColor = primaryGreen
                            ),
                            modifier = Modifier.scale(0.7f)
                        )
                    }
                }
            }

            // 8. LOGIKA LOADING / ERROR / EMPTY STATE DI DALAM LAZYCOLUMN
            if (uiState.isLoading) {
                // isLoading is checked first, so a stale errorMessage or an empty list is hidden
                // while a fetch runs. Only one of the four branches adds items.
                item {
                    MarketplaceLoadingState(message = "Menarik Daftar Ternak & Pakan dari Database GoTrue...")
                }
            } else if (uiState.errorMessage != null) {
                // Reached only when not loading and errorMessage is non-null. An error therefore
                // takes precedence over an empty list.
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Icon(Icons.Default.Warning, contentDescription = "Error", tint = Color.Red, modifier = Modifier.size(36.dp))
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(text = "Koneksi Supabase Gagal", fontWeight = FontWeight.Bold, color = Color.Red)
                        // The elvis operator is still needed because uiState is a delegated
                        // property. Kotlin does not smart-cast it, even inside the non-null
                        // branch.
                        Text(text = uiState.errorMessage ?: "", fontSize = 12.sp, color = textMuted)
                        Spacer(modifier = Modifier.height(12.dp))
                        // Retry calls fetchListings with no arguments, just like the top bar
                        // refresh. It does not repeat the filter that failed.
                        androidx.compose.material3.OutlinedButton(
                            onClick = { viewModel.fetchListings() },
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = primaryGreen)
                        ) {
                            Text("Coba Ulang Query Supabase 🔄")
                        }
                    }
                }
            } else if (uiState.listings.isEmpty()) {
                // Shown only after loading has finished without an error and the list came back
                // empty. The same message appears whether there are no listings at all or only
                // none matching the current filter.
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(text = "📭", fontSize = 42.sp)
                        Spacer(modifier = Modifier.height(12.dp))
                        Text(
                            text = "Belum Ada Ternak atau Pakan Terdaftar",
                            fontWeight = FontWeight.Bold,
                            fontSize = 16.sp,
                            color = textTitle,
                            fontFamily = PlayfairFont
                        )
                        Text(
                            text = "Jadilah yang pertama mempublikasikan iklan penawaran komoditas ternak atau pakan petani di sini!",
                            fontSize = 11.sp,
                            color = textMuted,
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                            modifier = Modifier.padding(horizontal = 32.dp, vertical = 4.dp)
                        )
                    }
                }
            } else {
                // Render setiap Iklan Marketplace sebagai Item individual di LazyColumn!
                items(
                    items = uiState.listings,
                    key = { it.id }
                ) { listing ->
                    var showQr by remember { mutableStateOf(false) }
                    // The dialog is always composed, and its isVisible flag decides whether it
                    // shows. showQr is remembered per item and keyed by listing id, so it stays
                    // with the right listing when the list reorders. It is lost once the item
                    // leaves composition.
                    SellerQrCodeDialog(
                        isVisible = showQr,
                        listing = listing,
                        onDismiss = { showQr = false }
                    )

                    // Keys come from listing.id, and LazyColumn throws if two listings share a
                    // key, so ids must be unique within one emission. Tapping the card passes that
                    // same id to onListingClick.
                    Surface(
                        onClick = { onListingClick(listing.id) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 6.dp)
                            .marketplaceGlassCard(padding = 14.dp),
                        color = surfaceLight
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                modifier = Modifier
                                    .size(52.dp)
                                    .background(primaryGreen.copy(alpha = 0.06f), RoundedCornerShape(12.dp))
                                    .border(1.dp, primaryGreen.copy(alpha = 0.2f), RoundedCornerShape(12.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                // The emoji sits centred in a fixed 52.dp tile, so cards keep the
                                // same left edge whatever the emoji's width.
                                Text(text = listing.emoji, fontSize = 26.sp)
                            }
                            Spacer(modifier = Modifier.width(12.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Surface(color = primaryGreen.copy(alpha = 0.08f), shape = RoundedCornerShape(4.dp)) {
                                        Text(text = listing.type, fontSize = 8.sp, fontWeight = FontWeight.Bold, color = primaryGreen, modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp))
                                    }
                                    Spacer(modifier = Modifier.width(4.dp))
                                    // maxLines = 1 clips long titles, so the type badge and title
                                    // stay on one line.
                                    Text(text = listing.title, fontWeight = FontWeight.Bold, fontSize = 13.sp, color = textTitle, maxLines = 1)
                                }
                                Spacer(modifier = Modifier.height(2.dp))
                                Text(text = "${listing.quantity} • ${listing.location}", fontSize = 11.sp, color = textTitle)
                            }
                            Column {
                                // Harga Beli (Tawar Langsung)
                                if (listing.priceAsk > 0) {
                                    // The price column has three cases. If priceAsk > 0, it shows
                                    // the formatted ask price and its unit. If not, it shows
                                    // "Hubungi Kontak". A rental line is added when priceRental >
                                    // 0. For example, priceAsk 0 with priceRental 50000 gives
                                    // "Hubungi Kontak", then the rental price, with no unit line,
                                    // no "Segera Hubungi", and the "Adopsi" tag.
                                    Text(
                                        text = listing.priceAskDisplay,
                                        fontWeight = FontWeight.Black,
                                        fontSize = 14.sp,
                                        color = textTitle
                                    )
                                } else {
                                    Text(
                                        text = "Hubungi Kontak",
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 12.sp,
                                        color = textTitle
                                    )
                                }

                                // Harga Sewa (Jika Tersedia)
                                if (listing.priceRental > 0) {
                                    Text(
                                        text = listing.priceRentalDisplay,
                                        fontWeight = FontWeight.Black,
                                        fontSize = 12.sp,
                                        color = textTitle
                                    )
                                }
                                if (listing.priceAsk > 0) {
                                    // The unit line appears only with an ask price. A blank or
                                    // whitespace-only unit falls back to "Nego".
                                    Text(text = listing.unit.takeIf { it.isNotBlank() } ?: "Nego", color = textTitle, fontSize = 9.sp, textAlign = androidx.compose.ui.text.style.TextAlign.Center)
                                }
                                if (listing.priceAsk <= 0 && listing.priceRental <= 0) {
                                    // Shown only when neither price is positive, so zero or
                                    // negative values in both fields lead here.
                                    Text(text = "Segera Hubungi", color = textTitle, fontSize = 8.sp, textAlign = androidx.compose.ui.text.style.TextAlign.Center)
                                }
                                Spacer(modifier = Modifier.height(4.dp))
                                // The tag depends on priceAsk alone. A listing that only has a
                                // rental price is tagged "Adopsi", not "Beli".
                                val actionTag = if (listing.priceAsk > 0) "🛒 Beli" else "🫶 Adopsi"
                                Surface(color = warmGold.copy(alpha = 0.08f), shape = RoundedCornerShape(4.dp)) {
                                    Text(text = actionTag, fontSize = 8.sp, fontWeight = FontWeight.Bold, color = warmGold, modifier = Modifier.padding(horizontal = 3.dp, vertical = 1.dp))
                                }

                                Spacer(modifier = Modifier.height(4.dp))
                                // This button handles its own tap, so opening the QR dialog does
                                // not also fire the card's onListingClick.
                                androidx.compose.material3.TextButton(
                                    onClick = { showQr = true },
                                    contentPadding = PaddingValues(horizontal = 6.dp, vertical = 2.dp),
                                    modifier = Modifier.height(22.dp)
                                ) {
                                    Text("📟 Lihat QR", fontSize = 9.sp, fontWeight = FontWeight.Bold, color = primaryGreen)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Widget tombol modular elite multi-kategori berwarna khusus untuk Hub Ternak Pakan Indonesia.
 */
@Composable
internal fun HubServiceButton(
    title: String,
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    iconBg: Color,
    iconTint: Color,
    badge: String? = null,
    onClick: () -> Unit
) {
    // The fixed 72.dp width keeps every tile the same size, so three tiles per row line up under
    // SpaceEvenly whatever the title length. The whole column, label included, is the tap target.
    Column(
        modifier = Modifier
            .width(72.dp)
            .clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(iconBg),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, contentDescription = title, modifier = Modifier.size(24.dp), tint = iconTint)

            // The badge is drawn only when badge is non-null. The exact text "HOT" picks the fixed
            // alert colour, and any other text uses primaryGreen.
            if (badge != null) {
                // Aligned to the tile's top-end corner, then shifted 4.dp right and 4.dp up, so it
                // sits on the corner rather than fully inside the icon area.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 4.dp, y = (-4).dp)
                        .background(if (badge == "HOT") Color(0xFFEF4444) else primaryGreen, RoundedCornerShape(6.dp))
                        .padding(horizontal = 4.dp, vertical = 1.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(text = badge, color = Color.White, fontSize = 7.sp, fontWeight = FontWeight.Black)
                }
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        // maxLines = 1 keeps every tile the same height, so longer titles are cut rather than
        // pushing the row taller.
        Text(text = title, color = textTitle, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}
