/*
 * Renders the result panel that compares a live-weight reference price with a seller's bulk offer.
 * It is an extension on ColumnScope, so the panel is placed inside the caller's column. The caller
 * supplies the precomputed difference, both prices and the currency formatter. Only absolute
 * values and a Long conversion are computed here. The panel shows a heading, the two prices side
 * by side, a divider, and one verdict message chosen by the sign of the difference.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.alertOrange
import com.wellevel.hub.ui.theme.borderLight
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.primaryGreenDark
import com.wellevel.hub.ui.theme.textCaption
import com.wellevel.hub.ui.theme.textTitle
import java.text.NumberFormat
import kotlin.math.abs

/**
 * The difference parameter is read only for its sign and magnitude, and nothing here checks it
 * against the two prices it is shown beside.
 */
@Composable
internal fun ColumnScope.NegotiationSimulatorResultContent(
    difference: Long,
    idrFormat: NumberFormat,
    calculatedLiveWeightPrice: Long,
    sellerPriceVal: Double
) {
    Column(
        modifier = Modifier.padding(18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "HASIL ANALISIS PERBANDINGAN HARGA",
            color = primaryGreenDark,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp
        )
        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(horizontalAlignment = Alignment.Start) {
                Text(text = "Nilai Timbang Hidup:", color = textCaption, fontSize = 11.sp)
                Text(
                    text = idrFormat.format(calculatedLiveWeightPrice),
                    color = primaryGreen,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
            // The seller price arrives as a Double, and toLong() truncates toward zero before
            // formatting, so 1500000.75 is displayed as the formatted value of 1500000.
            Column(horizontalAlignment = Alignment.End) {
                Text(text = "Tawaran Penjual:", color = textCaption, fontSize = 11.sp)
                Text(
                    text = idrFormat.format(sellerPriceVal.toLong()),
                    color = textTitle,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        HorizontalDivider(thickness = 0.5.dp, color = borderLight)
        Spacer(modifier = Modifier.height(10.dp))

        // Only one of the three branches runs. A positive difference means the offer is above the
        // reference, and the message shows the excess and suggests bidding around the reference
        // price.
        if (difference > 0) {
            Text(
                text = "💡 Harga borongan penjual lebih tinggi ${idrFormat.format(abs(difference))} dibanding acuan timbang hidup. Ajukan penawaran wajar di kisaran ${idrFormat.format(calculatedLiveWeightPrice)}.",
                color = primaryGreenDark,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        } else if (difference < 0) {
            // abs() keeps the minus sign out of the text, so a difference of -250000 reads as a
            // saving of 250000 formatted by idrFormat.
            Text(
                text = "🔥 Harga borongan penjual sangat murah (hemat ${idrFormat.format(abs(difference))} dari harga timbang hidup). Sangat direkomendasikan untuk segera survei kandang!",
                color = alertOrange,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        } else {
            // This branch runs only when the difference is exactly zero.
            Text(
                text = "⚖️ Harga borongan penjual persis sama dengan acuan timbang hidup.",
                color = primaryGreenDark,
                fontSize = 12.sp
            )
        }
    }
}
