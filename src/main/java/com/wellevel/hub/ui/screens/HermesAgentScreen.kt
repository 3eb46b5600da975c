/*
 * An offline chat tab with a price estimator. sendQuery adds the user's text and
 * HermesMicroAgent's answer to a snapshot state list, and the list's size drives an effect that
 * scrolls to the newest bubble. A gold button above the chat sets showEstimator, which composes a
 * bottom sheet. The sheet's commodity and weight states live in this screen, so they last between
 * openings of the sheet while the screen stays composed.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ai.HermesMicroAgent
import com.wellevel.hub.ui.theme.backgroundSoft
import com.wellevel.hub.ui.theme.harvestGold
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.textBody
import com.wellevel.hub.ui.theme.textCaption

/**
 * Hermes AI tab: an offline chat over HermesMicroAgent.answerQuery, plus the price estimator in a
 * bottom sheet.
 */
@Composable
fun HermesAgentScreen() {
    val chatListState = rememberLazyListState()
    // Each add to the snapshot state list recomposes the chat. The list starts with one greeting
    // from the AI, so it is never empty.
    val chatMessages = remember {
        mutableStateListOf(
            VetChatMessage(
                sender = "AI",
                message = "Halo! Saya Hermes AI. Tanyakan seputar silase, pakan, kesehatan ternak (PMK/vaksin) atau keamanan transaksi COD."
            )
        )
    }
    var inputQuery by remember { mutableStateOf("") }
    var showEstimator by remember { mutableStateOf(false) }
    // These are held here and not inside the sheet, so the chosen commodity and the typed weight
    // are still there when the sheet is reopened.
    val selectedCommodity = remember { mutableStateOf("Sapi") }
    val weightInput = remember { mutableStateOf("") }

    // Blank or whitespace-only text adds nothing. Otherwise the answer is computed on the main
    // thread, and the question and answer are added in that order, so the answer bubble always
    // follows its question.
    fun sendQuery(queryText: String) {
        if (queryText.isBlank()) return
        chatMessages.add(VetChatMessage(sender = "USER", message = queryText))
        chatMessages.add(VetChatMessage(sender = "AI", message = HermesMicroAgent.answerQuery(queryText)))
    }

    // The effect is keyed on the count. The first run scrolls to the greeting at index 0, and each
    // send adds two messages and scrolls to the answer at the new last index.
    LaunchedEffect(chatMessages.size) {
        chatListState.animateScrollToItem(chatMessages.size - 1)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("Hermes AI", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = Color.White)
                        Text("Asisten Pintar Peternak", fontSize = 10.sp, color = Color.White.copy(alpha = 0.8f))
                    }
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
        ) {
            // The button only opens the sheet; the estimate is computed where the sheet is
            // composed below.
            Button(
                onClick = { showEstimator = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = harvestGold)
            ) {
                Icon(Icons.Default.MonetizationOn, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text("Estimator Harga Pasar", fontWeight = FontWeight.Bold)
            }

            // weight(1f) gives the chat all the height left between the estimator button and the
            // input bar, so the input bar stays at the bottom.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp),
                state = chatListState,
                contentPadding = PaddingValues(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Messages are keyed by id, so scroll position and item state follow the messages
                // and not their indexes. Only the sender "USER" is right-aligned on green; any
                // other sender is drawn as an AI bubble.
                items(chatMessages, key = { it.id }) { msg ->
                    val isUser = msg.sender == "USER"
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = if (isUser) Alignment.End else Alignment.Start
                    ) {
                        // Bubbles are capped at 320dp wide, so long answers wrap instead of
                        // spanning the screen.
                        Surface(
                            modifier = Modifier.widthIn(max = 320.dp),
                            shape = RoundedCornerShape(16.dp),
                            color = if (isUser) primaryGreen else Color.White,
                            shadowElevation = 1.dp
                        ) {
                            Text(
                                text = msg.message,
                                color = if (isUser) Color.White else textBody,
                                fontSize = 13.sp,
                                lineHeight = 18.sp,
                                modifier = Modifier.padding(12.dp)
                            )
                        }
                    }
                }
            }

            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                tonalElevation = 6.dp
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // singleLine keeps the input bar one line tall however long the question is.
                    OutlinedTextField(
                        value = inputQuery,
                        onValueChange = { inputQuery = it },
                        modifier = Modifier.weight(1f),
                        placeholder = { Text("Tanya Hermes AI...", fontSize = 12.sp, color = textCaption) },
                        singleLine = true,
                        shape = RoundedCornerShape(16.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = backgroundSoft,
                            unfocusedContainerColor = backgroundSoft,
                            focusedBorderColor = primaryGreen
                        )
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    IconButton(
                        onClick = {
                            sendQuery(inputQuery)
                            inputQuery = ""
                        }
                    ) {
                        Icon(Icons.Default.Send, contentDescription = "Kirim", tint = primaryGreen)
                    }
                }
            }
        }
    }

    // The sheet exists only while showEstimator is true; dismissing it by swipe or by tapping
    // outside resets the flag, which removes the sheet from composition.
    if (showEstimator) {
        // skipPartiallyExpanded opens the sheet fully at once instead of stopping at half height.
        ModalBottomSheet(
            onDismissRequest = { showEstimator = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ) {
            // Read here so every chip or weight change gives a new estimate. Weight that isn't a
            // number counts as 0. The sheet has no purpose choice, so the regular (non-qurban)
            // price applies.
            HermesAgentBottomSheetContent(
                selectedCommodity = selectedCommodity,
                weightInput = weightInput,
                idrFormat = HermesMicroAgent.rupiahFormat,
                priceEstimate = HermesMicroAgent.estimateCommodityPrice(
                    selectedCommodity.value,
                    weightInput.value.toDoubleOrNull() ?: 0.0,
                    ""
                )
            )
        }
    }
}
