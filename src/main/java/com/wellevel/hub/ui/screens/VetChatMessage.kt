/*
 * One vet chat message record, with its id and send time filled in when built.
 */
package com.wellevel.hub.ui.screens

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

data class VetChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val sender: String,
    val message: String,
    val timestamp: String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()),
    val isEmergency: Boolean = false
)
