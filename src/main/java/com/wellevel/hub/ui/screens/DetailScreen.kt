/*
 * Loads and shows one listing. A keyed effect asks the view model for the detail, and until
 * detailState carries this id the screen uses the copy from getListingById; if neither exists it
 * shows a spinner. Once a listing is available, the screen runs its security audit and resolves
 * its first photo URL. It then draws four list items in order: photo, price card, body content and
 * audit card.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.wellevel.hub.ai.HermesMicroAgent
import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.ui.theme.BackgroundSoft
import com.wellevel.hub.ui.theme.MintLight
import com.wellevel.hub.ui.theme.PrimaryGreen
import com.wellevel.hub.ui.viewmodel.TernakViewModel
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Detail of one listing: photo with category badge, title and price card, location, and the
 * Hermes security audit. Shows the listing already in the feed at once and the server's detail
 * once it arrives.
 */
@Composable
fun DetailScreen(id: Int, viewModel: TernakViewModel, onBack: () -> Unit) {
    // The effect is keyed on id, so it runs once per opened listing and again if the id changes,
    // not on every recomposition.
    LaunchedEffect(id) { viewModel.fetchDetail(id) }
    val detail by viewModel.detailState.collectAsState()
    // detailState may still hold the listing opened before, so it is used only when its id matches.
    val listing = detail?.takeIf { it.id == id } ?: viewModel.getListingById(id)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Detail Komoditi", color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = { BackNavigationIcon(onClick = onBack) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = PrimaryGreen)
            )
        }
    ) { paddingValues ->
        if (listing == null) {
            Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = PrimaryGreen)
            }
        } else {
            // The audit is recomputed only when a different listing value arrives, such as the
            // server's detail replacing the feed copy.
            val securityAudit = remember(listing) { HermesMicroAgent.auditListingSecurity(listing) }
            // Uploaded photos are stored as server paths ("/uploads/…"), so they are resolved
            // against the current server; absolute URLs stay as they are.
            val photoUrl = listing.photoUrls.firstOrNull()?.let { RetrofitClient.getBaseUrl().toHttpUrl().resolve(it)?.toString() ?: it }
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(paddingValues).background(BackgroundSoft),
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item { DetailItemPhoto(listing, photoUrl) }
                item { DetailItemCard(listing) }
                // DetailItemContent returns the item's content lambda itself, so it is passed as
                // content rather than wrapped in another block.
                item(content = DetailItemContent(listing))
                item {
                    Card(
                        modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = MintLight)
                    ) {
                        // Content is called with the SecurityAuditContent value as its receiver,
                        // inside the card.
                        with(SecurityAuditContent(securityAudit)) { Content() }
                    }
                }
            }
        }
    }
}
