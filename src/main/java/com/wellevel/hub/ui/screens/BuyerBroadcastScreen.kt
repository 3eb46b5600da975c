/*
 * Shows a scrollable board of buyer requests for livestock and feed, lets the user reach a buyer
 * through WhatsApp or the phone dialer, and lets the user post a new request through a dialog.
 * BuyerBroadcastScreen owns the list as remembered Compose state seeded with three entries. It
 * renders each entry through BuyerNeedCardItem and passes down callbacks that build the contact
 * intents from that entry's fields. CreateBuyerBroadcastDialog only gathers text and returns a
 * finished BuyerNeedBroadcast through onSubmit. The screen then inserts that entry at the top and
 * hides the dialog, so the list lives only as long as this composable's remembered state.
 */
package com.wellevel.hub.ui.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.alertOrange
import com.wellevel.hub.ui.theme.backgroundSoft
import com.wellevel.hub.ui.theme.borderLight
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.surfaceCard
import com.wellevel.hub.ui.theme.surfaceSubtle
import com.wellevel.hub.ui.theme.textCaption
import com.wellevel.hub.ui.theme.textTitle
import java.text.NumberFormat
import java.util.Locale
import java.util.UUID

/**
 * The opt-in is needed for TopAppBar and TopAppBarDefaults, which Material 3 marks as
 * experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BuyerBroadcastScreen(
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // The formatter is remembered so it is built once rather than on every recomposition; with
    // zero fraction digits, whole rupiah amounts print with the Indonesian locale's grouping and
    // no decimal part.
    val idrFormat = remember {
        NumberFormat.getCurrencyInstance(Locale("id", "ID")).apply {
            maximumFractionDigits = 0
        }
    }
    // Drives whether CreateBuyerBroadcastDialog is in composition at all; the FAB sets it and both
    // dialog callbacks clear it.
    var showCreateDialog by remember { mutableStateOf(false) }

    // A snapshot state list, so add(0, …) in the dialog callback recomposes the LazyColumn without
    // reassigning anything. It uses remember rather than rememberSaveable, so posted entries are
    // lost on configuration change or when the screen leaves composition.
    val broadcastList = remember {
        mutableStateListOf(
            BuyerNeedBroadcast(
                id = "1",
                buyerName = "H. Warsito (Pedagang Qurban)",
                commodity = "Sapi Limousin / Simmental",
                quantity = "5 Ekor Jantan",
                budgetMax = 25000000,
                location = "Kepanjen & Wagir, Malang",
                distanceKm = 4.5,
                notes = "Cari bobot 400-450 kg, siap timbang hidup di kandang. Dana cash siap.",
                whatsapp = "081100000001",
                timestamp = "Hari ini, 14:20"
            ),
            BuyerNeedBroadcast(
                id = "2",
                buyerName = "Cak Sugeng (Peternak Penggemukan)",
                commodity = "Silase Tebon Jagung Murni",
                quantity = "3 Ton (Kemasan Drum/Plastik)",
                budgetMax = 1100,
                location = "Wlingi, Kab. Blitar",
                distanceKm = 8.2,
                notes = "Kadar air maks 65%, aroma wangi fermentasi. Diambil sendiri pakai pick-up.",
                whatsapp = "081100000002",
                timestamp = "Hari ini, 11:05"
            ),
            BuyerNeedBroadcast(
                id = "3",
                buyerName = "Pakde Harjo (Layanan Aqiqah)",
                commodity = "Domba Garut / Kambing Jawa Randu",
                quantity = "8 Ekor Jantan Tanduk",
                budgetMax = 3200000,
                location = "Singosari, Kab. Malang",
                distanceKm = 12.0,
                notes = "Usia di atas 1 tahun (cukup umur aqiqah/qurban), sehat tanpa cacat.",
                whatsapp = "081100000003",
                timestamp = "Kemarin"
            )
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Broadcast Kebutuhan Pembeli", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = onBack
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = primaryGreen
                )
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("Pasang Broadcast Cari Ternak", fontWeight = FontWeight.Bold, fontSize = 12.sp) },
                icon = { Text("\uD83E\uDD1D", fontSize = 16.sp) },
                onClick = { showCreateDialog = true },
                containerColor = primaryGreen,
                contentColor = Color.White,
                shape = RoundedCornerShape(16.dp)
            )
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(backgroundSoft),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The first two fixed items are an info banner and a section header, and they scroll
            // together with the request cards.
            item {
                Card(
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFE8F5E9)),
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = "\uD83D\uDCE2 Supply & Demand Bridge: Pembeli di sekitar Anda sedang mencari stok ternak. Tawarkan stok Anda sekarang!",
                        style = MaterialTheme.typography.bodySmall,
                        color = Color(0xFF1B5E20),
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.padding(12.dp)
                    )
                }
            }
            item {
                Text(
                    text = "Daftar Permintaan Pembeli Terkini",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    color = textTitle
                )
            }
            // Keys come from item.id, and Compose requires them to be unique within the list. The
            // seeds use "1", "2" and "3", while posted entries get random UUID strings, so new
            // entries keep their own rows when inserted at index 0.
            items(items = broadcastList, key = { it.id }) { item ->
                BuyerNeedCardItem(
                    item = item,
                    idrFormat = idrFormat,
                    onContactWhatsApp = {
                        val sanitizedPhone = item.whatsapp.trim().replace("+", "").replace(" ", "")
                        val formattedTarget = if (sanitizedPhone.startsWith("0")) {
                            "62${sanitizedPhone.substring(1)}"
                        } else {
                            // Normalises the stored number into international digits: it trims,
                            // drops "+" and spaces, then swaps a leading 0 for 62. For example,
                            // "081100000001" becomes "6281100000001", and "+62 811 0000" becomes
                            // "628110000". Any other characters, such as dashes, pass through
                            // unchanged.
                            sanitizedPhone
                        }
                        val message = "Halo ${item.buyerName.substringBefore(" (")}! Saya petani/peternak dari Pasartara APP sanggup menyediakan stok *${item.commodity}* Anda di area ${item.location}.\n\nApakah pengajuan broadcast ini masih berlaku?"
                        val encodedMessage = java.net.URLEncoder.encode(message, "UTF-8")
                        val url = "https://api.whatsapp.com/send?phone=$formattedTarget&text=$encodedMessage"
                        try {
                            // The message greets the buyer by name up to the first " (", so "Cak
                            // Sugeng (Peternak Penggemukan)" becomes "Cak Sugeng"; a name without
                            // " (" is used whole. URLEncoder form-encodes the text, which turns
                            // spaces into "+" and newlines into %0A, before it is appended as the
                            // text query parameter.
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (_: Exception) {
                            // This catches every Exception, not only ActivityNotFoundException, so
                            // any launch failure shows the same "WhatsApp not installed" toast.
                            Toast.makeText(context, "Aplikasi WhatsApp belum terpasang.", Toast.LENGTH_SHORT).show()
                        }
                    },
                    onCallDirect = {
                        val callIntent = Intent(Intent.ACTION_DIAL).apply {
                            // Unlike the WhatsApp path, this uses the trimmed raw number without
                            // the 0-to-62 rewrite. ACTION_DIAL only opens the dialer with the
                            // number filled in, so no call permission is needed.
                            data = Uri.parse("tel:${item.whatsapp.trim()}")
                        }
                        try {
                            context.startActivity(callIntent)
                        } catch (_: ActivityNotFoundException) {
                            // Only ActivityNotFoundException is caught here, so any other
                            // exception from startActivity propagates.
                            Toast.makeText(context, "Aplikasi telepon tidak tersedia.", Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            }
        }
    }

    // The dialog's field state is remembered inside CreateBuyerBroadcastDialog, so hiding it
    // discards that state and every reopening starts from the default values.
    if (showCreateDialog) {
        // Inserting at index 0 puts the newest request above the seeds and earlier posts; the
        // dialog is closed only after the insert.
        CreateBuyerBroadcastDialog(
            onDismiss = { showCreateDialog = false },
            onSubmit = { newReq ->
                broadcastList.add(0, newReq)
                showCreateDialog = false
            }
        )
    }
}

/**
 * Stateless card for one request: it reads only the fields of item and forwards button taps to the
 * two callbacks, leaving all intent logic to the caller.
 */
@Composable
private fun BuyerNeedCardItem(
    item: BuyerNeedBroadcast,
    idrFormat: NumberFormat,
    onContactWhatsApp: () -> Unit,
    onCallDirect: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceCard),
        elevation = CardDefaults.cardElevation(2.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {
                // weight(1f) gives the text column all width left over after the tag Surface, so
                // long commodity or location text wraps rather than pushing the tag off the card.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = item.commodity,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = textTitle
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = "Dicari oleh: ${item.buyerName}",
                        fontSize = 12.sp,
                        color = primaryGreen,
                        fontWeight = FontWeight.Medium
                    )
                    // distanceKm is a Double interpolated directly, so 4.5 prints as "4.5" and
                    // 12.0 prints as "12.0".
                    Text(
                        text = "\uD83D\uDCCD ${item.location} • ${item.distanceKm} km dari lokasi Anda",
                        color = textCaption,
                        fontSize = 11.sp
                    )
                }
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = Color(0xFFDCFCE7)
                ) {
                    // The tag sits in a light green rounded Surface at the top right of the card,
                    // beside the title column.
                    BuyerBroadcastScreenNeedTagContent(item = item)
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = surfaceSubtle,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The notes block spans the full card width on a subtle background beneath the
                // header row.
                BuyerBroadcastScreenNeedNotesContent(item = item)
            }
            Spacer(modifier = Modifier.height(12.dp))
            // The thin divider separates the descriptive part of the card from the budget and
            // action row below it.
            HorizontalDivider(thickness = 0.5.dp, color = borderLight)
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {
                Column {
                    Text(
                        text = "Budget Maksimal:",
                        color = textCaption,
                        fontSize = 10.sp
                    )
                    // Budgets up to 100.000 are shown as a per-kg price
                    val budgetLabel = if (item.budgetMax > 100_000L) {
                        // The threshold is strict, so exactly 100.000 still gets "/ kg". Tracing
                        // the seeds, 25000000 and 3200000 print as plain totals, while 1100 prints
                        // as a formatted amount followed by "/ kg".
                        idrFormat.format(item.budgetMax)
                    } else {
                        "${idrFormat.format(item.budgetMax)} / kg"
                    }
                    Text(
                        text = budgetLabel,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.ExtraBold,
                        color = alertOrange
                    )
                }
                // Call and WhatsApp sit side by side with 8 dp between them, right-aligned
                // opposite the budget column by SpaceBetween.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    OutlinedButton(
                        onClick = onCallDirect,
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = primaryGreen)
                    ) {
                        // The outlined call button takes its content colour from primaryGreen and
                        // runs onCallDirect, which opens the dialer.
                        BuyerBroadcastScreenCallButtonContent()
                    }
                    Button(
                        onClick = onContactWhatsApp,
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF25D366))
                    ) {
                        // The filled button uses a fixed green container and runs
                        // onContactWhatsApp, which builds and launches the WhatsApp URL.
                        BuyerBroadcastScreenWhatsAppButtonContent()
                    }
                }
            }
        }
    }
}

/**
 * The dialog holds its own form state and never touches the screen's list directly; it only calls
 * onSubmit with a complete entry or onDismiss.
 */
@Composable
private fun CreateBuyerBroadcastDialog(
    onDismiss: () -> Unit,
    onSubmit: (BuyerNeedBroadcast) -> Unit
) {
    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    
    // Commodity and location start with prefilled text. Commodity can be edited to an empty string
    // and is stored exactly as typed, with no blank fallback.
    var commodity by remember { mutableStateOf("Sapi Limousin") }
    var quantity by remember { mutableStateOf("") }
    // The budget is kept as free text and parsed only on submit, so the Number keyboard is just a
    // hint and pasted punctuation is allowed while typing.
    var budget by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    var location by remember { mutableStateOf("Malang & sekitarnya") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Pasang Broadcast Pembeli Baru", fontWeight = FontWeight.Bold, color = primaryGreen) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text("Nama Pembeli / Jagal") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // The phone field is not validated here: whatever is typed, including an empty
                // string, becomes the entry's whatsapp value. The contact callbacks then normalise
                // or use it at tap time.
                OutlinedTextField(
                    value = phone,
                    onValueChange = { phone = it },
                    label = { Text("Nomor WhatsApp (Misal: 08123...)") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = commodity,
                    onValueChange = { commodity = it },
                    label = { Text("Komoditas Dicari") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = quantity,
                    onValueChange = { quantity = it },
                    label = { Text("Kuantitas Kebutuhan (Ekor / Kg)") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // The label says per kg, but the card adds "/ kg" only when the parsed value is
                // 100.000 or less. For example, typing 150000 shows a plain total.
                OutlinedTextField(
                    value = budget,
                    onValueChange = { budget = it },
                    label = { Text("Budget Maksimal (Rp / kg)") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth()
                )
                // This is the only multi-line field, so notes can contain line breaks that the
                // notes block will display.
                OutlinedTextField(
                    value = notes,
                    onValueChange = { notes = it },
                    label = { Text("Spesifikasi / Kriteria (opsional)") },
                    singleLine = false,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    val budgetVal = budget.filter { it.isDigit() }.toLongOrNull() ?: 0L
                    val req = BuyerNeedBroadcast(
                        id = UUID.randomUUID().toString(),
                        buyerName = name.ifBlank { "Pembeli Pasartara" },
                        commodity = commodity,
                        quantity = quantity.ifBlank { "1 Ekor" },
                        budgetMax = budgetVal,
                        location = location,
                        distanceKm = 1.0,
                        notes = notes.ifBlank { "Siap transaksi langsung di kandang" },
                        whatsapp = phone,
                        timestamp = "Baru saja"
                    )
                    onSubmit(req)
                },
                colors = ButtonDefaults.buttonColors(containerColor = primaryGreen)
            ) {
                // On submit, only digits are kept from the budget text, so "25.000.000" parses to
                // 25000000. Text with no digits, or a digit run too long for a Long, gives 0. A
                // blank name, quantity or notes falls back to a fixed default, while distanceKm is
                // always 1.0 and the timestamp is always the same "just now" label.
                Text("Pasang Broadcast")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel calls the same onDismiss used for tapping outside the dialog, so it
                // closes without building an entry.
                Text("Batal")
            }
        }
    )
}
