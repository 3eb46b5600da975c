/*
 * Renders the inner body of a feed product card as a padded column: a header row with the name,
 * manufacturer and per-kg price, then a row of nutrient percentages plus one estimate, then a
 * description line. It only reads fields from the given CommercialFeedProduct. isSelected changes
 * nothing but the price color, and isDairy chooses which estimate is shown.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.ui.theme.amberAccent
import com.wellevel.hub.ui.theme.greenDark
import com.wellevel.hub.ui.theme.greenPrimary
import com.wellevel.hub.ui.theme.textMuted
import com.wellevel.hub.ui.theme.textPrimary
import com.wellevel.hub.ui.theme.textSecondary

import java.text.NumberFormat
import java.util.Locale

@Composable
internal fun ColumnScope.FeedProductCardContent(feed: CommercialFeedProduct, isSelected: Boolean, isDairy: Boolean) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // SpaceBetween pushes the name block to the start edge and the price to the end edge of
        // the full-width row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(feed.productName, color = textPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
                Text(feed.manufacturer, color = textSecondary, fontSize = 11.sp)
            }
            // The price uses the Indonesian-locale number format, which groups thousands with
            // periods, so a pricePerKg of 4500 shows as "Rp 4.500/kg". A formatter is fetched on
            // every recomposition.
            Text(
                "Rp ${NumberFormat.getNumberInstance(Locale("id", "ID")).format(feed.pricePerKg)}/kg",
                color = if (isSelected) greenDark else textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text("PK: ${feed.crudeProteinPct}%", color = greenPrimary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            Text("TDN: ${feed.tdnPct}%", color = amberAccent, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            Text("SK: ${feed.crudeFiberPct}%", color = textSecondary, fontSize = 11.sp)
            // Exactly one estimate follows the nutrients: milk in liters per day when isDairy is
            // true, otherwise estimatedAdgKg in kg per day.
            if (isDairy) {
                Text(
                    "Est: +${feed.estimatedMilkLiters} L/hari",
                    color = Color(0xFF0288D1),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            } else {
                Text(
                    "ADG: +${feed.estimatedAdgKg} kg/hari",
                    color = greenDark,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // The description has no line limit, so long text makes the card taller.
        Text(feed.description, color = textMuted, fontSize = 10.5.sp)
    }
}
