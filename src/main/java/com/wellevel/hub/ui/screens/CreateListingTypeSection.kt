/*
 * Renders the first step of a listing form: a heading and six FilterChips in three rows of two,
 * one chip per ListingType value shown here. The three MutableState objects come from the caller.
 * Each chip reads selectedType to decide whether it is highlighted. A click writes all three
 * states in one handler, so a type is always paired with its own default subcategory and price
 * unit. Tapping a chip resets subcategory and priceUnit even if that chip is already selected.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.ui.theme.TextPrimary

/**
 * The states are held by reference and not copied, so every write here is visible to whoever
 * created them, and changes to them recompose this section.
 */
internal class CreateListingTypeSection(
    private val selectedType: MutableState<ListingType>,
    private val subcategory: MutableState<String>,
    private val priceUnit: MutableState<String>
) {
    /**
     * Being a member extension operator on ColumnScope, it can only be called where both this
     * section and a ColumnScope are available as receivers.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                text = "1. Pilih Kategori Komoditi",
                color = TextPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )

            
            // Each chip gets weight(1f), so the two chips in a row split the width left after the
            // 8.dp gap equally.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Highlighting is an equality test against selectedType, so at most one of the six
                // chips is highlighted, and none is if the state holds some other value.
                FilterChip(
                    selected = selectedType.value == ListingType.TERNAK,
                    onClick = { 
                        selectedType.value = ListingType.TERNAK
                        subcategory.value = "Sapi"
                        priceUnit.value = "ekor"
                    },
                    label = { Text("🐄 Ternak", fontSize = 12.sp) },
                    modifier = Modifier.weight(1f)
                )
                // This uses the same three writes as the TERNAK chip, with only the defaults
                // changed.
                FilterChip(
                    selected = selectedType.value == ListingType.PAKAN,
                    onClick = { 
                        selectedType.value = ListingType.PAKAN
                        subcategory.value = "Konsentrat Sapi & Kambing"
                        priceUnit.value = "karung"
                    },
                    label = { Text("🌾 Pakan", fontSize = 12.sp) },
                    modifier = Modifier.weight(1f)
                )
            }

            
            // The second row pairs HIJAUAN and OBAT, following the same selection and reset
            // pattern.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(
                    selected = selectedType.value == ListingType.HIJAUAN,
                    onClick = { 
                        selectedType.value = ListingType.HIJAUAN
                        subcategory.value = "Rumput Odot Segar"
                        priceUnit.value = "ikat"
                    },
                    label = { Text("🌱 Hijauan", fontSize = 12.sp) },
                    modifier = Modifier.weight(1f)
                )
                // This label uses 11.sp rather than the 12.sp used by most chips.
                FilterChip(
                    selected = selectedType.value == ListingType.OBAT,
                    onClick = { 
                        selectedType.value = ListingType.OBAT
                        subcategory.value = "Vitamin & Mineral Premix"
                        priceUnit.value = "botol"
                    },
                    label = {
                        Text("💊 Obat-Obatan", fontSize = 11.sp)
                    },
                    modifier = Modifier.weight(1f)
                )
            }

            
            // The third row pairs JASA_VET and ANGKUTAN.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(
                    selected = selectedType.value == ListingType.JASA_VET,
                    onClick = { 
                        selectedType.value = ListingType.JASA_VET
                        subcategory.value = "Dokter Hewan Mandiri"
                        priceUnit.value = "sesi"
                    },
                    label = { Text("🩺 Vet & Ahli", fontSize = 11.sp) },
                    modifier = Modifier.weight(1f)
                )
                // This is the last chip, and it follows the same pattern: picking ANGKUTAN sets
                // its subcategory and sets the unit to "rit".
                FilterChip(
                    selected = selectedType.value == ListingType.ANGKUTAN,
                    onClick = { 
                        selectedType.value = ListingType.ANGKUTAN
                        subcategory.value = "Truk Angkut Sapi Antar-Kota"
                        priceUnit.value = "rit"
                    },
                    label = { Text("🚗 Angkutan", fontSize = 12.sp) },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
