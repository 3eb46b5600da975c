/*
 * Runs a live price check for buying livestock. Three text fields keep weight, price per kilo and
 * the seller's asking price as raw strings in remembered state. Each recomposition parses them,
 * multiplies weight by price per kilo into a whole-rupiah value, and subtracts that value from the
 * asking price. It also builds an Indonesian message from the same figures. The difference and
 * figures go to NegotiationSimulatorResultContent and the message goes to negotiationTextContent.
 * Nothing is saved: the fields start empty, so every value starts at zero.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.backgroundSoft
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.surfaceCard
import com.wellevel.hub.ui.theme.surfaceSubtle
import com.wellevel.hub.ui.theme.textTitle
import java.text.NumberFormat
import java.util.Locale

/**
 * Compares a seller's lump-sum price with the live-weight value (weight × price per kg) and drafts a
 * message for the seller from the same figures.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NegotiationSimulatorScreen(onBack: () -> Unit) {
    // Raw text, parsed on every recomposition: empty or non-numeric input counts as 0.
    var weightInput by remember { mutableStateOf("") }
    var pricePerKgInput by remember { mutableStateOf("") }
    var sellerPriceInput by remember { mutableStateOf("") }

    // Remembered so the formatter is built once per composition instead of on every keystroke. The
    // Indonesian locale supplies the rupiah symbol and separators, and zero fraction digits drops
    // any decimal part.
    val idrFormat = remember {
        NumberFormat.getCurrencyInstance(Locale("id", "ID")).apply { maximumFractionDigits = 0 }
    }
    // A plain number formatter for the weight, so a fractional weight keeps its decimals in the
    // message.
    val numberFormat = remember { NumberFormat.getNumberInstance(Locale("id", "ID")) }

    val weightVal = weightInput.toDoubleOrNull() ?: 0.0
    val pricePerKgVal = pricePerKgInput.toDoubleOrNull() ?: 0.0
    val sellerPriceVal = sellerPriceInput.toDoubleOrNull() ?: 0.0
    // 300 kg at 55000 gives 16,500,000; a seller asking 18,000,000 is 1,500,000 higher.
    val calculatedLiveWeightPrice = (weightVal * pricePerKgVal).toLong()
    // Only the result is truncated, and its sign alone picks the message's closing sentence. A
    // positive value means the asking price is above the weight value. Zero or negative means it
    // is at or below it.
    val difference = (sellerPriceVal - calculatedLiveWeightPrice).toLong()

    // The message always quotes all four figures. The closing line proposes the computed value as
    // the deal price when the seller asks more, and otherwise accepts the asking price. With every
    // field empty, all figures are Rp 0 and the difference is 0, so the accepting line is shown.
    val negotiationText = "Assalamualaikum, Pak/Bu. Saya berminat dengan ternak yang ditawarkan. " +
        "Dengan taksiran bobot ${numberFormat.format(weightVal)} kg dan harga timbang hidup " +
        "${idrFormat.format(pricePerKgVal.toLong())}/kg, nilai wajarnya sekitar " +
        "${idrFormat.format(calculatedLiveWeightPrice)}, sedangkan harga borongan yang ditawarkan " +
        "${idrFormat.format(sellerPriceVal.toLong())}. " +
        if (difference > 0) {
            "Apakah bisa kita sepakati di kisaran ${idrFormat.format(calculatedLiveWeightPrice)}? Terima kasih."
        } else {
            "Saya siap survei kandang dan bertransaksi di harga tersebut. Terima kasih."
        }

    // The Scaffold padding is applied before the background and the scroll, so the content starts
    // below the top bar. The second 16 dp padding, after verticalScroll, insets the scrolled
    // content rather than the viewport.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Simulasi Negosiasi Harga", color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    BackNavigationIcon(onClick = onBack)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = primaryGreen)
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(backgroundSoft)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Input card. Each field writes its raw text straight back to state, which recomposes
            // the whole screen and recomputes every derived value above.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = surfaceCard),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text("Data Ternak & Harga", color = textTitle, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                    // The number keyboard is only a hint. Typed or pasted non-numeric text is
                    // still stored, and it is then read as 0.
                    OutlinedTextField(
                        value = weightInput,
                        onValueChange = { weightInput = it },
                        label = { Text("Bobot Ternak (kg)") },
                        placeholder = { Text("Cth: 300") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = pricePerKgInput,
                        onValueChange = { pricePerKgInput = it },
                        label = { Text("Harga Timbang Hidup (Rp / kg)") },
                        placeholder = { Text("Cth: 55000") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = sellerPriceInput,
                        onValueChange = { sellerPriceInput = it },
                        label = { Text("Harga Borongan Penjual (Rp)") },
                        placeholder = { Text("Cth: 18000000") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }

            // Result card. It receives values that are already derived, plus the shared currency
            // formatter so that its amounts print the same way as the message.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = surfaceCard),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                NegotiationSimulatorResultContent(
                    difference = difference,
                    idrFormat = idrFormat,
                    calculatedLiveWeightPrice = calculatedLiveWeightPrice,
                    sellerPriceVal = sellerPriceVal
                )
            }

            Text("Naskah Negosiasi ke Penjual", color = textTitle, fontWeight = FontWeight.Bold, fontSize = 14.sp)
            // negotiationTextContent turns the finished message into this surface's content
            // lambda.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = surfaceSubtle,
                content = negotiationTextContent(negotiationText)
            )
        }
    }
}
