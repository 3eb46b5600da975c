/*
 * Shows a header, a short prompt and one clickable card for each commercial feed product, with the
 * chosen card drawn in a highlighted style. The selected index lives in a MutableIntState that the
 * caller passes in, so the caller and this content share it. Tapping a card writes that card's
 * list index into the state. Because composition reads intValue, the write recomposes the list and
 * moves the highlight. Each card's body is built by FeedProductCardContent, which gets the feed,
 * its selection flag and isDairy.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CompareArrows
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.ui.theme.GreenLight
import com.wellevel.hub.ui.theme.GreenPrimary
import com.wellevel.hub.ui.theme.SurfaceVariant
import com.wellevel.hub.ui.theme.TextPrimary
import com.wellevel.hub.ui.theme.TextSecondary

/**
 * Stores no state of its own: only the index it writes back into the caller-owned
 * selectedProductIndex changes.
 */
@Suppress("FunctionName")
class FeedSimulationContent(
    private val commercialFeeds: List<CommercialFeedProduct>,
    private val selectedProductIndex: MutableIntState,
    private val isDairy: Boolean
) {
    /**
     * As a member extension, this can only be called where both a FeedSimulationContent and a
     * ColumnScope receiver are in scope.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // ── 3. Simulasi Produk Pakan Industri ──
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Header section
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icon and title share an inner Row so SpaceBetween keeps them together on the
                // left and pushes the tag text to the right edge.
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    Icon(Icons.Default.CompareArrows, contentDescription = null, tint = GreenPrimary)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        "3. Simulasi Produk Pakan Industri",
                        color = TextPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Text(
                    "Netral & Transparan",
                    color = TextSecondary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Text(
                "Pilih salah satu produk beredar di Indonesia untuk membandingkan kandungan nutrisi, harga pasar, dan estimasi performa harian:",
                color = TextSecondary,
                fontSize = 11.5.sp
            )

            // List of Commercial Feeds to pick
            commercialFeeds.forEachIndexed { index, feed ->
                val isSelected = selectedProductIndex.intValue == index
                // A card is highlighted only when its index equals the state value, so an index
                // such as -1 or one past the list size highlights nothing. Tapping the card that
                // is already selected writes the same value again, so the highlight does not move.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { selectedProductIndex.intValue = index },
                    shape = RoundedCornerShape(10.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isSelected) GreenLight else SurfaceVariant
                    ),
                    border = if (isSelected) BorderStroke(2.dp, GreenPrimary) else null
                ) {
                    // isDairy is passed through unchanged.
                    FeedProductCardContent(feed, isSelected, isDairy)
                }
            }
        }
    }
}
