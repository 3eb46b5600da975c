/*
 * Shows a bottom-sheet form where the user picks a commodity, types a weight and reads a price
 * estimate. The function keeps no state of its own: the selection and the weight live in
 * MutableState holders passed in, and chip clicks or text edits write straight into them. It never
 * computes the estimate; it only renders the priceEstimate it receives. Any change caused by a new
 * selection or weight must come back through that parameter. All rupiah amounts are formatted by
 * the supplied idrFormat.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ai.PriceEstimateResult
import com.wellevel.hub.ui.theme.harvestGold
import com.wellevel.hub.ui.theme.primaryGreenLight
import com.wellevel.hub.ui.theme.textCaption
import com.wellevel.hub.ui.theme.textTitle
import java.text.NumberFormat

/**
 * selectedCommodity is expected to hold one of the four option keys below; any other value,
 * including an empty string, leaves every chip unselected. weightInput keeps the raw typed text,
 * unchecked and unparsed.
 */
@Composable
fun HermesAgentBottomSheetContent(
    selectedCommodity: MutableState<String>,
    weightInput: MutableState<String>,
    idrFormat: NumberFormat,
    priceEstimate: PriceEstimateResult
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A null contentDescription makes accessibility services skip the icon, so the title
            // text beside it carries the meaning.
            Icon(
                imageVector = Icons.Default.MonetizationOn,
                contentDescription = null,
                tint = harvestGold
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = "Estimator Harga Pasar Wajar",
                color = textTitle,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(Modifier.height(12.dp))

        // Commodity Selector Chips
        Text(
            text = "Pilih Komoditi:",
            color = textCaption,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(6.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // These strings are both the stored keys and the match targets. A click writes one of
            // them into selectedCommodity, and the selected check compares against them, so
            // renaming one changes the value other code reads. The when below turns each key into
            // a display label. Any key not matched falls to else and shows the Konsentrat label.
            val options = listOf("Sapi", "Domba/Kambing", "Silase", "Konsentrat")
            // Clicking a chip that is already selected writes the same value again, so it stays
            // selected; the user cannot clear the selection from here.
            options.forEach { opt ->
                FilterChip(
                    selected = selectedCommodity.value == opt,
                    onClick = { selectedCommodity.value = opt },
                    label = {
                        Text(
                            text = when (opt) {
                                "Sapi" -> "🐄 Sapi"
                                "Domba/Kambing" -> "🐑 Domba"
                                "Silase" -> "🥬 Silase"
                                else -> "🌾 Konsentrat"
                            },
                            fontSize = 11.sp
                        )
                    }
                )
            }
        }

        // The weight field that follows stores every edit as typed, including empty or non-numeric
        // text, because no filtering or keyboard restriction is applied. singleLine stops Enter
        // from adding a newline.
        Spacer(Modifier.height(10.dp))

        // Weight Input
        OutlinedTextField(
            value = weightInput.value,
            onValueChange = { weightInput.value = it },
            label = { Text("Estimasi Berat (Kg)") },
            trailingIcon = { Text("Kg", color = harvestGold) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp)
        )

        Spacer(Modifier.height(12.dp))

        // Result Card
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = primaryGreenLight,
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("📊", fontSize = 16.sp)
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = "Harga Wajar Rata-Rata",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        color = textCaption
                    )
                }
                Spacer(Modifier.height(4.dp))
                // The per-kg average is shown in whatever form idrFormat produces, with " / kg"
                // appended.
                Text(
                    text = "${idrFormat.format(priceEstimate.pricePerKgAvg)} / kg",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = textTitle
                )

                Spacer(Modifier.height(4.dp))
                // Min and max are printed in the order they arrive; nothing here checks that min
                // is below max.
                Text(
                    text = "Kisaran Pasar: ${idrFormat.format(priceEstimate.estimatedMinPrice)} - ${idrFormat.format(priceEstimate.estimatedMaxPrice)}",
                    fontSize = 11.sp,
                    color = textCaption
                )

                Spacer(Modifier.height(10.dp))
                HorizontalDivider()
                Spacer(Modifier.height(10.dp))

                Row(verticalAlignment = Alignment.Top) {
                    Text("🧠", fontSize = 14.sp)
                    Spacer(Modifier.width(6.dp))
                    // The analysis notes are shown verbatim with no line limit, so long notes wrap
                    // and make the card taller.
                    Text(
                        text = priceEstimate.analysisNotes,
                        fontSize = 11.sp,
                        color = textCaption
                    )
                }
            }
        }
    }
}
