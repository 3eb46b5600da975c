/*
 * Renders the text half of a listing's detail view as one padded column: an uppercase subcategory
 * caption, the title, a price line, then an optional emergency notice and an optional dosage
 * section. The price line depends on item.price. A positive price is formatted by
 * LocationHelper.formatRupiah and may be followed by a unit, while zero or less shows a fixed
 * label with no unit. The two optional sections are decided separately by isEmergency and
 * dosageUsage, so either, both or neither may show, always in this order. Being a ColumnScope
 * extension, it can only be called inside a Column's content, though it lays out its own inner
 * Column.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Emergency
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.ui.components.LocationHelper
import com.wellevel.hub.ui.theme.AlertOrange
import com.wellevel.hub.ui.theme.PrimaryGreen
import com.wellevel.hub.ui.theme.TextCaption
import com.wellevel.hub.ui.theme.TextTitle
import com.wellevel.hub.ui.theme.alertOrange
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.textBody
import com.wellevel.hub.ui.theme.textTitle

@Composable
fun ColumnScope.DetailItemInfo(item: Listing) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // uppercase() returns a new string for display, so the Listing's subcategory itself is
        // left as it is.
        Text(
            item.subcategory.uppercase(),
            color = PrimaryGreen,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(4.dp))
        Text(
            item.title,
            color = TextTitle,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        Row(
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start
        ) {
            // Only a price above zero is formatted; a price of 0, or any negative value, shows the
            // fixed label instead of an amount.
            Text(
                if (item.price > 0) LocationHelper.formatRupiah(item.price) else "Harga Nego",
                color = AlertOrange,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold
            )
            // This repeats the price > 0 test so a unit never trails the fixed label. For example,
            // price 0 with unit "ekor" shows only the label, and a blank or whitespace-only unit
            // is hidden even when a price exists.
            if (item.price > 0 && item.priceUnit.isNotBlank()) {
                 // With the Row aligned to its bottom, the 2.dp bottom padding lifts the smaller
                 // unit text slightly above the lower edge of the larger price text.
                 Text(
                    " / ${item.priceUnit}",
                    color = TextCaption,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(start = 4.dp, bottom = 2.dp)
                )
            }
        }

        // The emergency notice sits above the dosage section whenever isEmergency holds, whether
        // or not dosage text exists.
        if (item.isEmergency) {
            // The spacer sits inside the condition, so the gap above the notice exists only when
            // the notice does.
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null contentDescription keeps the icon out of accessibility output, and the
                // adjacent heading text carries the meaning.
                Icon(Icons.Default.Emergency, null, tint = alertOrange)
                Spacer(Modifier.width(8.dp))
                Text("Penanganan Darurat Aktif", color = Color(0xFFC62828), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(4.dp))
            // The message is fixed text, identical for every emergency listing whatever its
            // category or stock.
            Text(
                text = "Obat ini terdaftar untuk penanganan gawat darurat (Kembung Akut/Bloat atau Luka Myiasis). Harap hubungi penjual segera untuk ketersediaan stok.",
                color = textBody,
                fontSize = 12.sp
            )
        }

        // A null or blank dosageUsage hides the whole section, heading included, so no empty
        // dosage label appears.
        item.dosageUsage?.let { dosage ->
            if (dosage.isNotBlank()) {
                // As with the emergency notice, this gap is added only when the dosage section is
                // actually drawn.
                Spacer(Modifier.height(12.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Medication, null, tint = primaryGreen)
                    Spacer(Modifier.width(8.dp))
                    Text("Aturan Pakai & Dosis:", color = textTitle, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(4.dp))
                // The isNotBlank check doesn't trim, so the dosage text is shown exactly as
                // stored, including any surrounding whitespace.
                Text(dosage, color = textBody, fontSize = 12.5.sp)
            }
        }
    }
}
