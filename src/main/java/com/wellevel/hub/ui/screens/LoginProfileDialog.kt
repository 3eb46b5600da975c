/*
 * Shows a dialog where the user enters or edits a name, phone number and role, and saves them
 * through CryptoSecurityHelper or logs out. The three fields start from the helper's stored values
 * and are then edited only as local Compose state. Nothing is written until the confirm button
 * runs. After a save or a logout, the dialog calls onSessionUpdated before onDismiss, so the
 * caller can refresh its session view and then close the dialog.
 */
package com.wellevel.hub.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.data.security.CryptoSecurityHelper
import com.wellevel.hub.ui.theme.mintLight
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.textCaption
import com.wellevel.hub.ui.theme.textTitle

@Composable
fun LoginProfileDialog(
    onDismiss: () -> Unit,
    onSessionUpdated: () -> Unit
) {
    // The context is captured here so the button lambdas can show toasts. Those lambdas run
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // remember reads the stored name only on the first composition. A later change in the helper
    // does not reach this field while the dialog stays composed. Closing and reopening the dialog
    // reads it again.
    var name by remember { mutableStateOf(CryptoSecurityHelper.getUserName()) }
    var phone by remember { mutableStateOf(CryptoSecurityHelper.getUserPhone()) }
    var role by remember { mutableStateOf(CryptoSecurityHelper.getUserRole()) }
    
    // This value is not remembered, so it is read again on every recomposition. It picks the
    // title, the icon and which dismiss button is shown.
    val isLoggedIn = CryptoSecurityHelper.isLoggedIn()

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Icon(
                    imageVector = if (isLoggedIn) Icons.Filled.AccountCircle else Icons.Filled.Lock,
                    contentDescription = null,
                    tint = primaryGreen
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = if (isLoggedIn) "Profil Peternak / Akun" else "Login & Identitas Peternak",
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
            }
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Identitas digunakan saat memasang iklan dan verifikasi kontak dengan pembeli.",
                    color = textCaption,
                    fontSize = 12.5.sp
                )
                
                // Every keystroke goes straight into the local state. No trimming or other
                // processing happens here.
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text("Nama Lengkap / Usaha Peternakan", fontSize = 13.sp) },
                    leadingIcon = { Icon(Icons.Filled.Person, contentDescription = null) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp)
                )
                
                // The placeholder only hints at a format. The save step checks nothing except that
                // the field is not blank.
                OutlinedTextField(
                    value = phone,
                    onValueChange = { phone = it },
                    label = { Text("Nomor HP / WhatsApp", fontSize = 13.sp) },
                    placeholder = { Text("08xxxxxxxxxx", fontSize = 13.sp) },
                    leadingIcon = { Icon(Icons.Filled.Phone, contentDescription = null) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp)
                )
                
                Text("Peran Pengguna:", color = textTitle, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The chip list is fixed. If the stored role is none of these three strings,
                    // for example "ADMIN", no chip is highlighted, and saving without a tap writes
                    // "ADMIN" back unchanged.
                    listOf("PETERNAK", "PEMBELI", "MITRA_PAKAN").forEach { r ->
                        FilterChip(
                            selected = role == r,
                            onClick = { role = r },
                            label = {
                                Text(
                                    text = r,
                                    fontSize = 10.5.sp,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.padding(horizontal = 4.dp)
                                )
                            }
                        )
                    }
                }
                
                // This panel is static text only. It does not react to any of the state above.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = mintLight
                ) {
                    Text(
                        text = "Data login disimpan dengan aman di perangkat. Nomor HP dan nama tersimpan terlindungi secara pribadi.",
                        color = primaryGreen,
                        fontSize = 10.5.sp,
                        modifier = Modifier.padding(8.dp)
                    )
                }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    if (name.isNotBlank() && phone.isNotBlank()) {
                        // isNotBlank rejects whitespace-only input, so a phone of "  " goes to the
                        // else branch. A name of " Budi " passes and is stored with its spaces,
                        // because nothing is trimmed.
                        CryptoSecurityHelper.saveUserSession(name, phone, role)
                        Toast.makeText(context, "Identitas berhasil disimpan!", Toast.LENGTH_SHORT).show()
                        // onSessionUpdated is called after the save, so a caller that reloads the
                        // session from the helper sees the new values.
                        onSessionUpdated()
                        // The dialog closes only on a successful save. A failed check leaves it
                        // open with the typed values intact.
                        onDismiss()
                    } else {
                        // Only this warning toast is shown. The dialog and its fields stay exactly
                        // as they are.
                        Toast.makeText(context, "Mohon lengkapi nama dan nomor HP", Toast.LENGTH_SHORT).show()
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
            ) {
                Text("Simpan", color = Color.White)
            }
        },
        dismissButton = {
            if (isLoggedIn) {
                // Logout is offered only when a session existed when this composition ran. It
                // calls the helper's logout, then notifies the caller and closes the dialog, and
                // never touches the local fields.
                TextButton(onClick = {
                    CryptoSecurityHelper.logout()
                    Toast.makeText(context, "Anda telah keluar", Toast.LENGTH_SHORT).show()
                    onSessionUpdated()
                    onDismiss()
                }) {
                    Text("Logout", color = Color.Red)
                }
            } else {
                // Dismissing without a login saves nothing. Any edits are lost when the dialog
                // leaves composition, because they live only in remembered state.
                TextButton(onClick = onDismiss) {
                    Text("Nanti Saja", color = textCaption)
                }
            }
        }
    )
}
