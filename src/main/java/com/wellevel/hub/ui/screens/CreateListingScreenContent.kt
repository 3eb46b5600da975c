package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.ui.theme.textPrimary

// Card body with the commodity details; the type-specific fields depend on the selected listing type.
@Composable
internal fun ColumnScope.createListingScreenDetailsContent(
    titleState: MutableState<String>,
    priceTextState: MutableState<String>,
    priceUnitState: MutableState<String>,
    selectedTypeState: MutableState<ListingType>,
    weightTextState: MutableState<String>,
    ageTextState: MutableState<String>,
    vaccinationStatusState: MutableState<String>,
    feedCompositionState: MutableState<String>,
    dosageUsageState: MutableState<String>,
    serviceTypeState: MutableState<String>,
    capacityDescriptionState: MutableState<String>,
    descriptionState: MutableState<String>
) {
    // Each delegate reads and writes the caller's MutableState, so the entered values are kept by
    // the caller and outlive this card leaving composition.
    var title by titleState
    var priceText by priceTextState
    var priceUnit by priceUnitState
    // Read-only here because this card never changes the listing type; a change made elsewhere
    // recomposes the card and swaps the type-specific fields.
    val type by selectedTypeState
    var weightText by weightTextState
    var age by ageTextState
    var vaccine by vaccinationStatusState
    var composition by feedCompositionState
    var dosage by dosageUsageState
    var service by serviceTypeState
    var capacity by capacityDescriptionState
    var desc by descriptionState

    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("2. Informasi & Spesifikasi Komoditi", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(value = title, onValueChange = { title = it }, label = { Text("Judul Komoditi") }, placeholder = { Text("Contoh: Sapi Bali Jantan") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The number keyboard only shapes the on-screen keyboard; onValueChange stores any
            // text as typed, so priceText can still hold non-digits or be empty.
            OutlinedTextField(value = priceText, onValueChange = { priceText = it }, label = { Text("Harga (Rp)") }, placeholder = { Text("Contoh: 4250000") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.weight(1.4f), shape = RoundedCornerShape(10.dp))
            OutlinedTextField(value = priceUnit, onValueChange = { priceUnit = it }, label = { Text("Satuan Harga") }, placeholder = { Text("Contoh: /ekor") }, modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp))
        }
        // Fields for types not selected stay hidden but keep their state, so switching back shows
        // the earlier text. Types without a branch fall to the empty else and show only the common
        // fields.
        when (type) {
            ListingType.TERNAK -> {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    OutlinedTextField(value = weightText, onValueChange = { weightText = it }, label = { Text("Berat Rata-rata (kg)") }, placeholder = { Text("Contoh: 42") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp))
                    OutlinedTextField(value = age, onValueChange = { age = it }, label = { Text("Umur Ternak") }, placeholder = { Text("Contoh: 14 bln") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp))
                }
                OutlinedTextField(value = vaccine, onValueChange = { vaccine = it }, label = { Text("Riwayat Vaksinasi") }, placeholder = { Text("Contoh: PMK, SE") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
            }
            ListingType.PAKAN -> {
                // PAKAN and HIJAUAN both edit feedCompositionState, so text entered under one type
                // carries over when switching to the other.
                OutlinedTextField(value = composition, onValueChange = { composition = it }, label = { Text("Komposisi Nutrisi") }, placeholder = { Text("Contoh: Protein 18%") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
            }
            ListingType.HIJAUAN -> {
                OutlinedTextField(value = composition, onValueChange = { composition = it }, label = { Text("Nutrisi") }, placeholder = { Text("Contoh: Legum Kaya Protein") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
            }
            ListingType.OBAT -> {
                OutlinedTextField(value = dosage, onValueChange = { dosage = it }, label = { Text("Dosis / Penggunaan") }, placeholder = { Text("Contoh: 2CC Kulit") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
            }
            ListingType.JASA_VET -> {
                OutlinedTextField(value = service, onValueChange = { service = it }, label = { Text("Spesialisasi Layanan") }, placeholder = { Text("Contoh: Operasi, Visit") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
            }
            ListingType.ANGKUTAN -> {
                OutlinedTextField(value = capacity, onValueChange = { capacity = it }, label = { Text("Kapasitas Unit") }, placeholder = { Text("Contoh: ~1-1.5 Ton") }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp))
            }
            else -> {}
        }
        // This field is shown for every type, after the type-specific fields.
        OutlinedTextField(value = desc, onValueChange = { desc = it }, label = { Text("Deskripsi Layanan") }, placeholder = { Text("Ceritakan lebih lanjut mengenai tambahan detail yang perlu diketahui pengepul...") }, modifier = Modifier.fillMaxWidth(), minLines = 3, shape = RoundedCornerShape(10.dp))
    }
}
