/*
 * Renders one section of a listing form in Compose, where the seller enters a name, phone,
 * address, city and latitude/longitude text. Each field is bound both ways to a MutableState that
 * the caller passes in, so typing writes straight into state the caller owns and later reads.
 * Invoking the instance draws the section. A button under the coordinate fields calls
 * fillGpsCoordinates, which overwrites both coordinate states with fixed strings and then shows a
 * Toast.
 */
package com.wellevel.hub.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.textPrimary
import com.wellevel.hub.ui.theme.textSecondary

/**
 * Holds no state of its own, only references to the caller's state holders, so values survive as
 * long as the caller keeps those states, and the same states can be read elsewhere when the
 * listing is submitted.
 */
class CreateListingColumnContent(
    private val context: Context,
    private val sellerName: androidx.compose.runtime.MutableState<String>,
    private val sellerPhone: androidx.compose.runtime.MutableState<String>,
    private val locationAddress: androidx.compose.runtime.MutableState<String>,
    private val city: androidx.compose.runtime.MutableState<String>,
    private val latitudeText: androidx.compose.runtime.MutableState<String>,
    private val longitudeText: androidx.compose.runtime.MutableState<String>,
) {
    /**
     * Declared as an operator so a caller can draw the section with call syntax on the instance,
     * passing the surrounding ColumnScope.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The 12dp spacedBy gives even gaps between the heading, fields, row and button without
        // separate spacers.
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text("3. Kontak & Titik Lokasi Penjualan", fontWeight = FontWeight.Bold, fontSize = 15.sp, color = textPrimary)
            // Reading sellerName.value during composition subscribes this field to that state, so
            // the write in onValueChange causes recomposition with the new text; input is stored
            // as typed, with no trimming or validation, and empty is allowed.
            OutlinedTextField(
                value = sellerName.value,
                onValueChange = { sellerName.value = it },
                label = { Text("Nama Lengkap Penjual") },
                placeholder = { Text("Nama sesuai identitas") },
                shape = RoundedCornerShape(10.dp),
                modifier = Modifier.fillMaxWidth(),
            )
            // The Phone keyboard type only changes the soft keyboard layout, so pasted or
            // hardware-typed characters that are not digits still reach sellerPhone unchanged.
            OutlinedTextField(
                value = sellerPhone.value,
                onValueChange = { sellerPhone.value = it },
                label = { Text("No. Telepon / WhatsApp Aktif") },
                placeholder = { Text("08xxxxxxxxxx") },
                shape = RoundedCornerShape(10.dp),
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            )
            OutlinedTextField(
                value = locationAddress.value,
                onValueChange = { locationAddress.value = it },
                label = { Text("Alamat Detail Peternakan / Lokasi Lapak") },
                placeholder = { Text("Nama jalan, desa, kecamatan") },
                shape = RoundedCornerShape(10.dp),
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = city.value,
                onValueChange = { city.value = it },
                label = { Text("Kota / Kabupaten") },
                shape = RoundedCornerShape(10.dp),
                modifier = Modifier.fillMaxWidth(),
            )
            // Both fields use weight(1f), so they split the width left after the 10dp gap evenly;
            // for example, a 330dp row gives each field 160dp.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Coordinates are kept as raw text, so partial input such as "-" or "7." is stored
                // as is, and any conversion to numbers must happen wherever these states are read.
                OutlinedTextField(
                    value = latitudeText.value,
                    onValueChange = { latitudeText.value = it },
                    label = { Text("Lintang (Latitude)") },
                    shape = RoundedCornerShape(10.dp),
                    modifier = Modifier.weight(1f),
                )
                OutlinedTextField(
                    value = longitudeText.value,
                    onValueChange = { longitudeText.value = it },
                    label = { Text("Bujur (Longitude)") },
                    shape = RoundedCornerShape(10.dp),
                    modifier = Modifier.weight(1f),
                )
            }
            // Passes the class's own state references, so values written by fillGpsCoordinates
            // show up in the two fields above on the next recomposition.
            OutlinedButton(
                onClick = { fillGpsCoordinates(context, latitudeText, longitudeText) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
            ) {
                Icon(Icons.Filled.MyLocation, contentDescription = "Detect Location", modifier = Modifier.size(15.dp), tint = textSecondary)
                Spacer(modifier = Modifier.width(7.dp))
                Text("Ambil Lokasi GPS (Tersedia di Versi Berikutnya)", fontSize = 12.sp, color = textSecondary)
            }
        }
    }

    // Fills fixed sample coordinates; no real location lookup happens here.
    private fun fillGpsCoordinates(
        context: Context,
        latitudeText: androidx.compose.runtime.MutableState<String>,
        longitudeText: androidx.compose.runtime.MutableState<String>,
    ) {
        // Both assignments replace whatever the user typed, without asking first.
        latitudeText.value = "-7.9797"
        longitudeText.value = "112.6304"
        // The Toast uses the Context given at construction and appears only after both states hold
        // their new values.
        Toast.makeText(context, "Titik koordinat GPS berhasil diisi", Toast.LENGTH_SHORT).show()
    }
}
