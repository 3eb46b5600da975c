/*
 * Shows a modal dialog where the user edits the API base URL, either by typing or by tapping
 * preset buttons that overwrite the field. The text field, the presets and the confirm button all
 * share one local urlText state, seeded from RetrofitClient's current base URL when the dialog is
 * first composed. Only the confirm button passes the value on, to viewModel.setServerUrl, and then
 * closes the dialog through onDismiss.
 */
package com.wellevel.hub.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.viewmodel.TernakViewModel

@Composable
fun ServerConfigDialog(
    viewModel: TernakViewModel,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps the user's edits across recompositions, but the initial value is read only
    // when this state is first created, so a base URL changed elsewhere while the dialog stays
    // open is not picked up.
    var urlText by remember { mutableStateOf(RetrofitClient.getBaseUrl()) }

    // onDismissRequest sends back presses and taps outside the dialog to the same onDismiss as the
    // cancel button, so those paths discard any edits without calling setServerUrl.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Pusat Konfigurasi Server API") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
                Text(
                    text = "Hubungkan TernakMart dengan microservice database PostgreSQL:",
                    fontSize = 13.sp
                )
                
                // No validation happens here; whatever string the field holds, including an empty
                // one or one without a trailing slash, is exactly what confirm sends.
                OutlinedTextField(
                    value = urlText,
                    onValueChange = { urlText = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Base URL Endpoint") },
                    placeholder = { Text("http://AlamatIP:4003/") },
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp)
                )

                // Tombol preset server
                Text(
                    text = "Preset Server Siap Pakai:",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )

                // Each preset replaces the whole field text rather than appending to it, and
                // nothing is applied until the confirm button is pressed.
                Button(
                    onClick = { urlText = "https://ternakmart.example/" },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
                ) {
                    Text("Gunakan Cloudflare Tunnel Akses Publik (HTTPS)", fontSize = 11.sp)
                }

                FilledTonalButton(
                    onClick = { urlText = "http://203.0.113.30:4003/" },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Text("Gunakan IP Tailscale Server PC Admin (203.0.113.30:4003)", fontSize = 11.sp)
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    FilledTonalButton(
                        onClick = { urlText = "http://10.0.2.2:4003/" },
                        modifier = Modifier.weight(1f)
                    ) {
                        Text("Emulator Android", fontSize = 11.sp)
                    }
                    FilledTonalButton(
                        onClick = { urlText = "http://127.0.0.1:4003/" },
                        modifier = Modifier.weight(1f)
                    ) {
                        Text("Localhost Phone", fontSize = 11.sp)
                    }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    viewModel.setServerUrl(urlText)
                    Toast.makeText(context, "URL Server diperbarui: $urlText", Toast.LENGTH_SHORT).show()
                    onDismiss()
                },
                colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
            ) {
                // The order is save, toast, then dismiss; the toast echoes urlText right after
                // setServerUrl is called, whatever that call does with it.
                Text("Terapkan & Sambungkan")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel calls onDismiss directly, so urlText is dropped along with the dialog.
                Text("Batal")
            }
        }
    )
}
