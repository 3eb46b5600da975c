/*
 * Returns a composable lambda with a LazyItemScope receiver instead of drawing the card directly,
 * so a caller can pass it as one item's content in a lazy list. The card reads a single Listing
 * and keeps no state of its own. It shows a fixed header, the address and region lines, and a
 * distance chip only when a distance is present.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NearMe
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.ui.theme.AlertOrange
import com.wellevel.hub.ui.theme.MintLight
import com.wellevel.hub.ui.theme.PrimaryGreen
import com.wellevel.hub.ui.theme.PrimaryGreenDark
import com.wellevel.hub.ui.theme.SurfaceCard
import com.wellevel.hub.ui.theme.TextBody
import com.wellevel.hub.ui.theme.TextCaption
import com.wellevel.hub.ui.theme.TextTitle

/**
 * Konten item lokasi kandang / penjualan: Card dengan sudut bulat dan bayangan tipis,
 * berisi alamat, kota, provinsi, dan jarak bila tersedia.
 */
internal fun DetailItemContent(item: Listing): @Composable LazyItemScope.() -> Unit = {
    Card(
        Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
        RoundedCornerShape(16.dp),
        CardDefaults.cardColors(SurfaceCard),
        CardDefaults.cardElevation(2.dp)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // The null content description marks this icon as decorative, so screen readers
                // skip it and read only the header text next to it.
                Icon(Icons.Default.Place, null, tint = AlertOrange)
                Spacer(Modifier.width(8.dp))
                Text("Lokasi Kandang / Penjualan", color = TextTitle, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            // This gap separates the header row from the address lines, which follow without space
            // between them.
            Spacer(Modifier.height(8.dp))
            Text(item.locationAddress, color = TextBody, fontSize = 13.sp)
            // City and province are joined with a comma and a space, so an empty city still leaves
            // a leading comma, as in ", Province".
            Text("${item.city}, ${item.province}", color = TextCaption, fontSize = 12.sp)
            // When distanceKm is null, the whole block is skipped, including its spacer, so the
            // card leaves no empty gap at the bottom.
            item.distanceKm?.let {
                Spacer(Modifier.height(6.dp))
                // The chip gets its own small rounded mint background, which sets the distance
                // apart from the plain address text above it.
                Surface(shape = RoundedCornerShape(6.dp), color = MintLight) {
                    Row(
                        Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon is sized to 12dp so it stays in proportion with the 11sp
                        // distance label beside it.
                        Icon(Icons.Default.NearMe, null, tint = PrimaryGreen, modifier = Modifier.size(12.dp))
                        Spacer(Modifier.width(4.dp))
                        // The distance is rounded to one decimal and prefixed with a tilde, so
                        // 3.456 becomes "~3.5 km"; formatting follows the default locale, which
                        // may print "~3,5 km".
                        Text(
                            "~${"%.1f".format(it)} km",
                            color = PrimaryGreenDark,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
    }
}
