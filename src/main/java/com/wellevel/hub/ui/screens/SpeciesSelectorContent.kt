/*
 * Renders the first step of a species picker: a heading, chips in rows of two, and the chosen
 * species' description. The caller holds the selection. A chip tap only reports the species
 * through onSpeciesSelected, and the highlight moves once the caller passes the new
 * selectedSpecies back in.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.ui.theme.PrimaryGreen
import com.wellevel.hub.ui.theme.TextCaption
import com.wellevel.hub.ui.theme.TextTitle

/**
 * One chip per species, two to a row. Selection compares by value, so a rebuilt species list still
 * highlights the picked entry. The picked species' note on its gestation range is shown below.
 */
@Composable
internal fun ColumnScope.SpeciesSelectorContent(
    speciesList: List<AnimalSpecies>,
    selectedSpecies: AnimalSpecies,
    onSpeciesSelected: (AnimalSpecies) -> Unit
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = "1. Pilih Jenis Ternak:", color = TextTitle, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        // chunked(2) leaves a last row of one when the count is odd. weight(1f) then stretches
        // that lone chip across the full row instead of half of it.
        speciesList.chunked(2).forEach { rowSpecies ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // An empty species list draws no chips, but the heading and the selected species'
                // description still show.
                rowSpecies.forEach { species ->
                    FilterChip(
                        selected = species == selectedSpecies,
                        onClick = { onSpeciesSelected(species) },
                        label = { Text("${species.emoji} ${species.name}", fontSize = 12.sp) },
                        modifier = Modifier.weight(1f),
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = PrimaryGreen,
                            selectedLabelColor = Color.White
                        )
                    )
                }
            }
        }
        // The description is read from selectedSpecies, not from the list, so it appears even when
        // that value is missing from speciesList.
        Text(text = selectedSpecies.description, color = TextCaption, fontSize = 11.sp)
    }
}
