/*
 * Renders the financial-simulation step of a feed calculator. It shows a header, an instruction
 * naming the active product, price inputs and a summary panel. The price fields read and write
 * `MutableState` strings that the caller passes in, so edits land in state the caller owns. All
 * money figures arrive precomputed through the constructor and are only displayed here. Typing a
 * price therefore changes nothing on screen until a new instance is built with new figures.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.ui.theme.borderStroke
import com.wellevel.hub.ui.theme.greenLight
import com.wellevel.hub.ui.theme.greenPrimary
import com.wellevel.hub.ui.theme.textPrimary
import com.wellevel.hub.ui.theme.textSecondary

import java.text.NumberFormat

/**
 * Holds one snapshot of computed figures plus three editable text states. Only the states change
 * while composed. `currencyFormat` is passed straight on to the summary and not used directly
 * here.
 */
class FeedCalculatorFinanceContent(
    private val activeProduct: CommercialFeedProduct,
    private val isDairy: Boolean,
    private val dailyNetMargin: Double,
    private val milkPriceText: MutableState<String>,
    private val liveWeightPriceText: MutableState<String>,
    private val foragePriceText: MutableState<String>,
    private val currencyFormat: NumberFormat,
    private val totalDailyFeedCost: Double,
    private val dailyGrossRevenue: Double,
    private val monthlyNetMargin: Double
) {
    /**
     * Declared on `ColumnScope`, so it can only be called from inside a column-like receiver. The
     * body never uses that receiver and lays out its own padded `Column`.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(imageVector = Icons.Default.MonetizationOn, contentDescription = null, tint = greenPrimary)
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = "4. Simulasi Finansial & Margin Peternak", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            Text(text = "Silakan isi harga jual pasar yang berlaku di daerah Anda untuk menghitung margin keuntungan bersih harian dengan produk terpilih (${activeProduct.productName}):", color = textSecondary, fontSize = 11.5.sp)
            // `isDairy` picks which sale-price field appears. The hidden field's state keeps
            // whatever value it already had, because the branch only changes what is shown, not
            // the stored text.
            if (isDairy) {
                // `KeyboardType.Number` only requests a numeric keyboard and does not filter
                // input, so pasted or non-digit text still reaches `milkPriceText`.
                OutlinedTextField(
                    value = milkPriceText.value, onValueChange = { milkPriceText.value = it },
                    modifier = Modifier.fillMaxWidth(), label = { Text("Harga Jual Susu (Rp/Liter)") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), shape = RoundedCornerShape(10.dp)
                )
            } else {
                // The placeholder shows only while the field is empty. Unlike the milk field, this
                // one gives the user an example value.
                OutlinedTextField(
                    value = liveWeightPriceText.value, onValueChange = { liveWeightPriceText.value = it },
                    modifier = Modifier.fillMaxWidth(), label = { Text("Harga Jual Bobot Hidup (Rp/Kg)") },
                    placeholder = { Text("Contoh: 55000") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), shape = RoundedCornerShape(10.dp)
                )
            }
            // The forage price field is rendered for both dairy and non-dairy cases. Its input is
            // unvalidated like the other fields.
            OutlinedTextField(
                value = foragePriceText.value, onValueChange = { foragePriceText.value = it },
                modifier = Modifier.fillMaxWidth(), label = { Text("Harga Hijauan (Rp/Kg)") },
                placeholder = { Text("Contoh: 500") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), shape = RoundedCornerShape(10.dp)
            )
            HorizontalDivider(color = borderStroke)
            // Green background for a non-negative daily margin, light red for a loss
            Surface(shape = RoundedCornerShape(12.dp), color = if (dailyNetMargin >= 0.0) greenLight else Color(0xFFFFEBEE)) {
                // Forwards the constructor's figures unchanged, so the summary and this panel's
                // background colour always agree on the same `dailyNetMargin`.
                FeedCalculatorFinanceSummary(
                    currencyFormat = currencyFormat, totalDailyFeedCost = totalDailyFeedCost, isDairy = isDairy,
                    dailyGrossRevenue = dailyGrossRevenue, dailyNetMargin = dailyNetMargin, monthlyNetMargin = monthlyNetMargin
                )
            }
        }
    }
}
