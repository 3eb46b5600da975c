/*
 * Renders the service panel of the home card: a bold green heading over two rows of four service
 * buttons, all inside one padded column. The first three buttons act in place by writing to the
 * caller-owned selectedCommodity state or the TernakViewModel filters. The other five only invoke
 * the navigation callbacks passed in, so this composable keeps no state of its own.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CellTower
import androidx.compose.material.icons.filled.Grass
import androidx.compose.material.icons.filled.Handshake
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.Straighten
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.viewmodel.TernakViewModel

/**
 * Isi utama kartu beranda: grid 8 tombol layanan.
 */
@Composable
internal fun ColumnScope.HomeCardServiceColumn(
    viewModel: TernakViewModel,
    selectedCommodity: MutableState<String>,
    onOpenBuyerBroadcast: () -> Unit,
    onOpenNegotiation: () -> Unit,
    onOpenWeightEstimator: () -> Unit,
    onOpenLogistics: () -> Unit,
    onOpenVetDoctor: () -> Unit,
) {
    // Children stack from the top and align to the start edge, and the 14 dp padding surrounds the
    // whole panel on every side.
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("FASILITASI JUAL-BELI TERNAK & PAKAN", color = primaryGreen, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.5.sp)
        Spacer(modifier = Modifier.height(12.dp))

        // Grid 8 Tombol Layanan Utama
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.Top) {
            // Each commodity button writes the same string to two places: the shared
            // selectedCommodity state, whose readers recompose on the change, and the view model's
            // subcategory filter. Updating only one of them would leave the two out of step.
            HubServiceButton("Pasar Sapi", Icons.Default.Pets, Color(0xFFDCFCE7), Color(0xFF166534)) {
                selectedCommodity.value = "Sapi"
                viewModel.setSubcategory("Sapi")
            }
            // The label covers both goats and sheep, yet the value written to the state and the
            // subcategory is only "Kambing".
            HubServiceButton("Kambing/Domba", Icons.Default.Spa, Color(0xFFFEF3C7), Color(0xFFB45309)) {
                selectedCommodity.value = "Kambing"
                viewModel.setSubcategory("Kambing")
            }
            // The feed button only switches the view model's type filter to "PAKAN" and leaves
            // selectedCommodity as it was.
            HubServiceButton("Pasar Pakan", Icons.Default.Grass, Color(0xFFE0F2FE), Color(0xFF0369A1)) {
                viewModel.setTypeFilter("PAKAN")
            }
            // "HOT" is an extra positional argument placed before the callback. The callback is
            // passed straight through, so a tap is handled entirely by the caller.
            HubServiceButton("Siarkan Cari", Icons.Default.CellTower, Color(0xFFFFE4E6), Color(0xFFBE123C), "HOT", onOpenBuyerBroadcast)
        }

        Spacer(modifier = Modifier.height(10.dp))

        // SpaceAround gives the four buttons equal shares of the row, with half-size gaps at both
        // ends.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.Top) {
            HubServiceButton("Tawar Wajar", Icons.Default.Handshake, Color(0xFFCCFBF1), Color(0xFF0F766E), "Wajar", onOpenNegotiation)
            // This button and the two after it pass onClick by name because they omit the extra
            // string argument that "HOT" and "Wajar" supply positionally.
            HubServiceButton("Taksir Bobot", Icons.Default.Straighten, Color(0xFFECFCCB), Color(0xFF4D7C0F), onClick = onOpenWeightEstimator)
            HubServiceButton("Truk Angkut", Icons.Default.LocalShipping, Color(0xFFEEF2FF), Color(0xFF4338CA), onClick = onOpenLogistics)
            HubServiceButton("Info Ternak", Icons.Default.Lightbulb, Color(0xFFF3E8FF), Color(0xFF7E22CE), onClick = onOpenVetDoctor)
        }
    }
}
