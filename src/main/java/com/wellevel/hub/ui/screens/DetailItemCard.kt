/*
 * Draws one Listing as a rounded, lightly raised card in a lazy list row; the public function
 * styles the card and passes its column scope to a private helper that stacks DetailItemInfo above
 * the description text.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.ui.theme.surfaceCard
import com.wellevel.hub.ui.theme.textBody

@Composable
fun LazyItemScope.DetailItemCard(item: Listing) {
    // Padding comes before fillMaxWidth, so the card fills the row width minus 16dp on each side.
    Card(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceCard),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // Card content runs in a ColumnScope, which the helper needs as its receiver.
        DetailItemCardInner(item = item)
    }
}

/** The card's body: category, title and price, any emergency and dosage notes, then the description. */
@Composable
private fun ColumnScope.DetailItemCardInner(item: Listing) {
    DetailItemInfo(item)
    // Only start, end and bottom padding are set, so the text sits directly below DetailItemInfo's
    // output.
    Text(
        item.description,
        color = textBody,
        fontSize = 13.sp,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
    )
}
