/*
 * Renders the input half of a livestock feed calculator card: one chip row for the animal, a radio
 * list for the production purpose, and a text field for a representative body weight. The three
 * values live in MutableState holders passed in by the caller, so this composable only reads and
 * writes them, and every change reaches whoever else reads those holders. Choosing an animal can
 * also rewrite the weight text, swapping the cattle default and the small-ruminant default only
 * while the field still holds the other animal's default.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.greenDark
import com.wellevel.hub.ui.theme.greenLight
import com.wellevel.hub.ui.theme.greenPrimary
import com.wellevel.hub.ui.theme.surfaceVariant
import com.wellevel.hub.ui.theme.textPrimary
import com.wellevel.hub.ui.theme.textSecondary

/**
 * Selection is kept as the exact label strings used below, so a selectedAnimal or purpose value
 * that matches no label highlights nothing.
 */
@Composable
fun ColumnScope.FeedCalculatorCardContent(
    selectedAnimal: MutableState<String>,
    weightText: MutableState<String>,
    purpose: MutableState<String>
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(imageVector = Icons.Default.Pets, contentDescription = null, tint = greenPrimary)
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = "1. Parameter Komoditas Ternak", fontWeight = FontWeight.Bold, fontSize = 15.sp, color = textPrimary)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each chip gets weight(1f), so the three share the row width equally whatever their
            // label length.
            listOf("Sapi", "Kambing", "Domba").forEach { livestock ->
                FilterChip(
                    selected = selectedAnimal.value == livestock,
                    onClick = {
                        selectedAnimal.value = livestock
                        // Adjust defaults on switch
                        if (livestock == "Sapi" && (weightText.value == "35" || weightText.value.isEmpty())) {
                            // Only the small-ruminant default or an empty field is replaced, so a
                            // user-typed weight survives the switch; for example "35" becomes
                            // "400" but "250" stays. Clicking Sapi while it is already selected
                            // still runs this, filling an empty field with "400".
                            weightText.value = "400"
                        }
                        if (livestock == "Kambing" || livestock == "Domba") {
                            // Only the exact string "400" is swapped, so "400.0" or "450" are kept
                            // when moving to Kambing or Domba; switching between Kambing and Domba
                            // never changes the weight.
                            if (weightText.value == "400") {
                                weightText.value = "35"
                            }
                        }
                    },
                    label = {
                        if (livestock == "Sapi") {
                            // The Sapi label is limited to two lines with a tight 12sp line
                            // height, while the other labels use the Text defaults.
                            Text("🐄 $livestock", maxLines = 2, lineHeight = 12.sp, fontWeight = if (selectedAnimal.value == livestock) FontWeight.Bold else FontWeight.Normal)
                        } else Text("🐑 $livestock", fontWeight = if (selectedAnimal.value == livestock) FontWeight.Bold else FontWeight.Normal)
                    },
                    modifier = Modifier.weight(1f),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = greenLight,
                        selectedLabelColor = greenDark
                    )
                )
            }
        }

        Text(text = "Tujuan Pemeliharaan / Produksi:", fontSize = 12.sp, color = textSecondary, fontWeight = FontWeight.SemiBold)
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The stored purpose is the full label text, and any code that checks it has to match
            // these strings exactly.
            listOf("Penggemukan (Fattening)", "Sapi Perah (Produksi Susu)", "Pemeliharaan / Indukan (Maintenance)").forEach { p ->
                Surface(
                    modifier = Modifier.fillMaxWidth().clickable { purpose.value = p },
                    shape = RoundedCornerShape(8.dp),
                    color = if (purpose.value == p) greenLight else surfaceVariant
                ) {
                    Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The radio is shrunk to 18dp so the row stays compact inside the 10dp
                        // padding.
                        RadioButton(
                            selected = purpose.value == p,
                            onClick = { purpose.value = p },
                            modifier = Modifier.size(18.dp)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(text = p, fontSize = 12.sp, color = if (purpose.value == p) greenDark else textPrimary, fontWeight = if (purpose.value == p) FontWeight.Bold else FontWeight.Normal)
                    }
                }
            }
        }

        // The text is stored exactly as typed, with no parsing or validation here;
        // KeyboardType.Number only asks for a numeric keyboard and does not stop pasted non-digit
        // text.
        OutlinedTextField(
            value = weightText.value,
            onValueChange = { weightText.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Berat Badan Ternak Representatif (kg)") },
            placeholder = {
                Text(
                    "Misal: 400",
                    fontSize = 11.sp
                )
            },
            shape = RoundedCornerShape(10.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
    }
}
