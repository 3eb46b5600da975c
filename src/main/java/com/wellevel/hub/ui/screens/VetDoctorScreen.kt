/*
 * Runs an offline livestock-health chat in which each question, whether from a quick-topic card or
 * the text field, goes through sendTriageQuery. That function appends the user's message and sets
 * isThinking, then launches a coroutine that gets a canned reply from evaluateVeterinaryTriage's
 * keyword matching, waits 600 ms, appends the reply with an emergency flag, clears isThinking and
 * scrolls to the end. While isThinking is true, every card and the send button are disabled and an
 * extra indicator row appears below the messages. ChatBubbleItem draws each stored message,
 * aligning and colouring it by sender and by the emergency flag.
 */
package com.wellevel.hub.ui.screens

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.wellevel.hub.ui.theme.alertOrange
import com.wellevel.hub.ui.theme.backgroundSoft
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.textBody
import com.wellevel.hub.ui.theme.textCaption

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Asisten Info Ternak: chat triage offline untuk panduan kesehatan & pertolongan pertama ternak.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VetDoctorScreen(onBackClick: () -> Unit) {
    // Lazy List state for expert chat
    val chatListState = rememberLazyListState()
    // The list starts with one greeting from "AI", so it is never empty and chatMessages.size - 1
    // is always a valid index. Because it is a snapshot state list, each add recomposes the
    // LazyColumn. Plain remember keeps the history across recompositions but not when the
    // composable leaves composition.
    val chatMessages = remember {
        mutableStateListOf(
            VetChatMessage(
                sender = "AI",
                message = "Halo Peternak & Pembeli! Saya Asisten Info Ternak. Ada yang ingin Anda tanyakan seputar kesehatan ternak, pertolongan pertama, atau panduan perawatan hewan hari ini? Pilih topik cepat di bawah atau ketik langsung pertanyaan Anda."
            )
        )
    }

    // Bound to the text field. Both send paths clear it right after calling sendTriageQuery, which
    // has already read the text.
    var inputQuery by remember { mutableStateOf("") }
    // True from the moment a user message is appended until its reply is appended. It hides
    // nothing; it only disables input and adds the indicator item.
    var isThinking by remember { mutableStateOf(false) }
    // This scope belongs to the composition. If the screen leaves composition during the 600 ms
    // wait, the coroutine is cancelled and that reply is never added.
    val scroller = rememberCoroutineScope()

    // Each pair holds a card label first and the query text it sends second. The list is not
    // remembered, so it is rebuilt on every recomposition. Only the label drives the card's
    // colour. Which reply comes back depends solely on the keywords in the second string: the
    // fourth query has none of them and gets the general advice.
    val quickSymptoms = listOf(
        Pair("🚨 Kembung / Bloat (Tympany)", "Sapi saya perut sebelah kiri kembung besar seperti drum dan napas tersengal, tolong pertolongan pertama kembung!"),
        Pair("🩹 PMK / Kuku Melepuh", "Ternak air liur berlebih, mulut ada luka lepuh dan kuku pincang tanda PMK, apa langkahnya?"),
        Pair("🥛 Mastitis / Radang Ambing", "Puting susu bengkak keras, air susu menggumpal pecah bercampur nanah mastitis, obatnya apa?"),
        Pair("🥣 Nafsu Makan Turun", "Sapi lemas tidak mau makan rumput maupun konsentrat sejak kemarin, hidung kering."),
        Pair("💧 Diare / Mencret", "Anak sapi pedet buang air cair mencret berbau busuk, bagaimana mencegah dehidrasi?"),
        Pair("🥔 Keracunan Kulit Singkong", "Sapi kejang dan mulut berbusa setelah makan daun singkong karet beracun sianida, tolong!")
    )

    // A local function that captures the screen's state, so it can only be called from this
    // composable. A blank query returns before anything changes, which keeps blank messages out of
    // the chat even if a caller skips its own check.
    fun sendTriageQuery(queryText: String) {
        if (queryText.isBlank()) return

        // Append user query
        chatMessages.add(VetChatMessage(sender = "USER", message = queryText))
        isThinking = true

        // Everything after the user message is added inside the coroutine. The user's bubble
        // therefore appears at once, and the reply follows after the delay.
        scroller.launch {
            // The user message was appended synchronously before launch, so size - 1 is that
            // message's index and the list scrolls to the question just asked.
            chatListState.animateScrollToItem(chatMessages.size - 1)

            // Simulated offline triage diagnostic logic
            val reply = evaluateVeterinaryTriage(queryText)
            // The reply is already computed at this point. The delay only holds back when it is
            // shown, and the indicator stays visible throughout.
            delay(600) // Simulate processing/typing duration

            // The emergency flag is set when the raw query contains "kembung", "keracunan" or
            // "darurat", ignoring case, or when the reply is one of the 🚨 emergency replies.
            chatMessages.add(VetChatMessage(sender = "AI", message = reply, isEmergency = queryText.contains("kembung", true) || queryText.contains("keracunan", true) || queryText.contains("darurat", true) || reply.startsWith("🚨")))
            // Clearing the flag removes the indicator item in the same frame that the reply item
            // appears.
            isThinking = false
            // Runs after the append, so size - 1 now points at the AI reply.
            chatListState.animateScrollToItem(chatMessages.size - 1)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("Konsultasi Ahli Klinis", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = Color.White)
                        // The subtitle uses a fixed light blue rather than a theme colour.
                        Text("Panduan Pertolongan Pertama Ternak", fontSize = 10.sp, color = Color(0xFF81D4FA), fontWeight = FontWeight.Bold)
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Kembali", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = primaryGreen
                )
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(backgroundSoft),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Info banner
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = alertOrange.copy(alpha = 0.1f)
            ) {
                // This banner is static and sits above the cards and the chat. It does not scroll
                // with the messages.
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "⚠️ Panduan ini bersifat pertolongan pertama. Untuk penanganan lanjutan, segera hubungi dokter hewan atau mantri terdekat.",
                        color = alertOrange,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 14.sp
                    )
                }
            }

            // Quick Clinical Buttons Palette
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Of the six labels, only the first starts with "🚨", so only that card gets the
                // red palette and text; all the others use the green one.
                items(quickSymptoms) { symptom ->
                    val startsWithEmoji = symptom.first.startsWith("🚨")
                    // Like the send button, this card is disabled while isThinking. Tapping it
                    // also discards any text typed into the field.
                    Card(
                        onClick = {
                            sendTriageQuery(symptom.second)
                            inputQuery = ""
                        },
                        enabled = !isThinking,
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = if (startsWithEmoji) Color(0xFFFFEBEE) else Color(0xFFE8F5E9)),
                        modifier = Modifier
                    ) {
                        // Shows only the short label. The longer query in the pair's second value
                        // becomes the user's chat bubble.
                        Text(
                            text = symptom.first,
                            color = if (startsWithEmoji) Color(0xFFC62828) else primaryGreen,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
                        )
                    }
                }
            }

            // Active Messaging List
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp),
                state = chatListState,
                contentPadding = PaddingValues(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Keys must be unique within a LazyColumn, which rejects duplicates. Each
                // VetChatMessage therefore needs a distinct id for the list to render.
                items(chatMessages, key = { it.id }) { msg ->
                    ChatBubbleItem(message = msg)
                }

                // The indicator is an extra item after the last message. It takes no key and is
                // not part of chatMessages, so the scroll targets never point at it.
                if (isThinking) {
                    item {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // Fixed at 100 dp wide. Its layout is not tied to ChatBubbleItem, so
                            // it matches the bot bubbles only in shape and colour.
                            Card(
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = Color.White),
                                modifier = Modifier.width(100.dp)
                            ) {
                                Row(
                                    modifier = Modifier.padding(12.dp),
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    CircularProgressIndicator(modifier = Modifier.size(12.dp), strokeWidth = 2.dp, color = primaryGreen)
                                    Spacer(modifier = Modifier.width(6.dp))
                                    Text("Berpikir...", color = textBody, fontSize = 11.sp)
                                }
                            }
                        }
                    }
                }
            }

            // Interactive Input Footer
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                tonalElevation = 6.dp
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Single-line, so the Enter key does not send. Sending happens only through
                    // the icon button below.
                    OutlinedTextField(
                        value = inputQuery,
                        onValueChange = { inputQuery = it },
                        modifier = Modifier.weight(1f),
                        placeholder = { Text("Ketik diagnosa gejala klinis ternak Anda...", fontSize = 12.sp, color = textCaption) },
                        singleLine = true,
                        shape = RoundedCornerShape(16.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = backgroundSoft,
                            unfocusedContainerColor = backgroundSoft,
                            focusedBorderColor = primaryGreen
                        )
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // Both conditions are checked here as well as inside sendTriageQuery. When it
                    // is disabled, taps neither send nor clear the field.
                    IconButton(
                        onClick = {
                            sendTriageQuery(inputQuery)
                            inputQuery = ""
                        },
                        enabled = inputQuery.isNotBlank() && !isThinking
                    ) {
                        // The tint repeats the enabled condition, so a grey icon always means the
                        // button is disabled.
                        Icon(
                            Icons.Default.Send,
                            contentDescription = "Kirim",
                            tint = if (inputQuery.isNotBlank() && !isThinking) primaryGreen else Color.Gray
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one message. The bubble is capped at 320 dp and pushed to the right edge for the user or
 * the left edge for the bot.
 */
@Composable
private fun ChatBubbleItem(message: VetChatMessage) {
    // Only the exact string "USER" counts as the user. Any other sender, "AI" included, is drawn
    // as a bot bubble.
    val isUser = message.sender == "USER"
    
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if (isUser) Alignment.End else Alignment.Start
    ) {
        // The small 2 dp corner sits at the bottom on the speaker's side: bottom-right for the
        // user, bottom-left for the bot. A user bubble is green even if isEmergency is set,
        // because the sender is checked first.
        Surface(
            modifier = Modifier.widthIn(max = 320.dp),
            shape = RoundedCornerShape(
                topStart = 16.dp,
                topEnd = 16.dp,
                bottomStart = if (isUser) 16.dp else 2.dp,
                bottomEnd = if (isUser) 2.dp else 16.dp
            ),
            color = if (isUser) primaryGreen else if (message.isEmergency) Color(0xFFFFF1F2) else Color.White,
            shadowElevation = 1.dp
        ) {
            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Only bot bubbles get a header. The emergency flag picks the red title instead of
                // the green one.
                if (!isUser) {
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier) {
                        Text(
                            if (message.isEmergency) "🚨 Triage Klinis Darurat" else "🩺 Respon Dokter Hewan AI",
                            color = if (message.isEmergency) Color(0xFFE11D48) else primaryGreen,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                }

                Text(
                    text = message.message,
                    color = if (isUser) Color.White else textBody,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )

                Spacer(modifier = Modifier.height(4.dp))
                // Shows the timestamp string as stored, with no formatting here. It is
                // right-aligned inside the bubble whichever side the bubble is on.
                Text(
                    text = message.timestamp,
                    color = if (isUser) Color.White.copy(alpha = 0.7f) else textCaption,
                    fontSize = 9.sp,
                    modifier = Modifier.align(Alignment.End)
                )
            }
        }
    }
}

/**
 * Keyword-based offline triage: returns first-aid guidance for the first matching symptom group.
 */
private fun evaluateVeterinaryTriage(query: String): String {
    // Keywords are matched against the lowercased text, while the general reply quotes the
    // original query with its case preserved.
    val lower = query.lowercase()
    // The branches are tried in order and the first match wins. "kembung karena keracunan
    // singkong" therefore gets the bloat guide, and "susu basi beracun" gets the mastitis guide,
    // because "susu" is checked before "racun".
    return when {
        lower.contains("kembung") || lower.contains("bloat") || lower.contains("tympany") ->
            "🚨 PERTOLONGAN PERTAMA KEMBUNG (TYMPANY / BLOAT):\n\n" +
            "1. Posisikan tubuh sapi dengan bagian depan (kaki depan) lebih tinggi agar gas di rumen terdorong keluar.\n" +
            "2. Cekoki minyak nabati (minyak goreng bersih / minyak kelapa) sebanyak 250 - 500 ml dicampur sedikit air hangat untuk memecah busa gas rumen.\n" +
            "3. Pasang sumpal kayu di mulut sapi secara melintang agar sapi terus mengunyah dan bersendawa (eruktasi).\n" +
            "4. Ajak ternak berjalan perlahan untuk merangsang peristaltik rumen.\n" +
            "5. JIKA SANGAT GAWAT (napas megap-megap & mata melotot): Hubungi dokter hewan/mantri segera untuk tindakan trokarisasi lubang rumen kiri."
        
        // "kuku" matches any mention of hooves, not only hoof lesions from foot-and-mouth disease.
        lower.contains("pmk") || lower.contains("melepuh") || lower.contains("kuku") ->
            "🩹 PROTOKOL PENANGANAN PMK (PENYAKIT MULUT & KUKU):\n\n" +
            "1. Isolasi ternak yang terindikasi agar tidak menulari ternak sehat lainnya.\n" +
            "2. Cuci luka di mulut dan lidah dengan larutan madu / asam sitrat 2% atau desinfektan food-grade.\n" +
            "3. Bersihkan sela kuku yang luka dengan larutan tembaga sulfat (CuSO4) atau povidone iodine, lalu semprot gusanex/antiseptik lalat.\n" +
            "4. Berikan pakan lunak (bubur bekatul hangat + potongan rumput halus) karena ternak kesakitan mengunyah.\n" +
            "5. Panggil mantri/dokter hewan untuk injeksi vitamin pendongkrak imun, analgesik penurun demam, dan antibiotik pencegah infeksi sekunder."

        // The word boundary before "ambing" matches "radang ambing", but not "kambing", since k
        // followed by a has no boundary between them. Goat questions therefore skip this branch.
        // Any mention of "susu" still lands here.
        lower.contains("mastitis") || Regex("\\bambing").containsMatchIn(lower) || lower.contains("susu") ->
            "🥛 PENANGANAN RADANG AMBING (MASTITIS):\n\n" +
            "1. Perah susu dari puting yang bengkak sampai benar-benar tuntas sesering mungkin (3-4 kali sehari), dan BUANG susu tersebut (jangan diminumkan).\n" +
            "2. Kompres ambing yang bengkak keras dengan air hangat untuk melancarkan sirkulasi darah.\n" +
            "3. Lakukan teat-dipping (celup puting) menggunakan larutan antiseptik iodin 0.5% sebelum dan setelah perah.\n" +
            "4. Koordinasikan dengan mantri hewan untuk pemberian obat intramamari (antibiotik infus puting steril) selama 3 hari berturut-turut."

        // "racun" also matches inside "keracunan" and "beracun". Because this reply starts with 🚨,
        // every answer from this branch is flagged as an emergency.
        lower.contains("singkong") || lower.contains("racun") || lower.contains("sianida") ->
            "🚨 DARURAT KERACUNAN ASAM SIANIDA (HCN) DAUN/KULIT SINGKONG:\n\n" +
            "1. Jangan panik. Cekoki larutan gula merah kental 500 gram + air kelapa muda 1 liter sesegera mungkin sebagai antidotum alami pengikat racun.\n" +
            "2. Cekoki arang aktif (norit) yang dihaluskan jika tersedia untuk menyerap racun di saluran cerna.\n" +
            "3. Segera panggil dokter hewan untuk injeksi darurat Natrium Tiosulfat intravena sebagai antidotum spesifik HCN."

        // This branch is reached only when none of the earlier keywords appear. "mencret karena
        // kembung" goes to the bloat branch instead.
        lower.contains("diare") || lower.contains("mencret") ->
            "💧 PROTOKOL DIARE / MENCRET PADA TERNAK:\n\n" +
            "1. Cegah dehidrasi: Berikan air larutan oralit (garam 1 sdt + gula 1 sdm dalam 1 liter air hangat) atau temulawak rebus.\n" +
            "2. Hentikan sementara pakan hijauan muda yang terlalu basah atau pakan konsentrat asam.\n" +
            "3. Berikan arang sekam/arang aktif untuk menyerap toksin bakteri di usus.\n" +
            "4. Jika mencret disertai darah (gejala koksidiosis) atau demam, segera mintakan obat sulfa / antibiotik ke mantri."

        else ->
            "🩺 SARAN UMUM KESEHATAN TERNAK:\n\n" +
            "Berdasarkan keluhan Anda mengenai '$query':\n" +
            "1. Periksa suhu tubuh ternak menggunakan termometer rektal (normal sapi: 38.0 - 39.3°C, kambing/domba: 38.5 - 40.0°C).\n" +
            "2. Amati cermin hidung: Jika hidung kering, tandanya ternak demam atau dehidrasi.\n" +
            "3. Pisahkan ke kandang karantina yang tenang, teduh, beralas jerami kering, dan sediakan air bersih melimpah.\n" +
            "4. Berikan suplemen vitamin B-kompleks untuk merangsang nafsu makan kembali.\n" +
            "5. Apabila gejala berlanjut lebih dari 24 jam, konsultasikan langsung ke mantri hewan / petugas dinas peternakan terdekat."
    }
}
