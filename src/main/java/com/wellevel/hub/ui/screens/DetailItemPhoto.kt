/*
 * Draws the head of a listing's detail entry: a full-width, 240dp-high photo cropped to fill, with
 * a rounded category badge overlaid at its top-left corner. The badge colour comes from the
 * listing's type, and for the OBAT type also from the emergency flag. The badge text is produced
 * by DetailItemSurfaceContent. The photo URL is passed separately from the Listing and may be
 * null. The function is a LazyItemScope extension, so it is called from within a lazy list item.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.ui.theme.AlertOrange
import com.wellevel.hub.ui.theme.HarvestGold
import com.wellevel.hub.ui.theme.PrimaryGreen

@Composable
internal fun LazyItemScope.DetailItemPhoto(
    item: Listing,
    photoUrl: String?
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(240.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Children of a Box are drawn in order, so the image comes first and the badge Surface
        // added later is painted on top of it.
        AsyncImage(
            model = photoUrl,
            contentDescription = item.title,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
        
        // This when has no else branch, so it must cover every ListingType value. Adding a new
        // type won't compile until it is given a colour here.
        val categoryColor = when (item.listingType) {
            ListingType.TERNAK -> PrimaryGreen
            ListingType.PAKAN -> HarvestGold
            ListingType.HIJAUAN -> Color(0xFF2E7D32)
            // OBAT is the only type whose colour also depends on isEmergency. An emergency OBAT
            // listing gets AlertOrange, and any other OBAT listing gets the literal colour.
            ListingType.OBAT -> if (item.isEmergency) AlertOrange else Color(0xFFC62828)
            ListingType.JASA_VET -> Color(0xFF283593)
            ListingType.ANGKUTAN -> Color(0xFFE65100)
            ListingType.LIMBAH_TANI -> Color(0xFF004D40)
        }
        
        // Padding is applied before align, which insets the badge 16dp from the photo's top-left
        // corner rather than padding inside the badge.
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = categoryColor,
            modifier = Modifier.padding(16.dp).align(Alignment.TopStart)
        ) {
            DetailItemSurfaceContent(item)
        }
    }
}

/** The category badge's label over the photo: the listing's type, white on the type's colour. */
@Composable
private fun DetailItemSurfaceContent(item: Listing) {
    // Underscores in the type name become spaces, so JASA_VET displays as "JASA VET" and
    // LIMBAH_TANI as "LIMBAH TANI".
    Text(
        item.listingType.name.replace('_', ' '),
        color = Color.White,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
    )
}
