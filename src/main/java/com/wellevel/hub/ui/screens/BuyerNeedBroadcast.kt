/*
 * Immutable buyer request record; budgetMax is a Long, while quantity and timestamp are plain
 * strings.
 */
package com.wellevel.hub.ui.screens

data class BuyerNeedBroadcast(
    val id: String,
    val buyerName: String,
    val commodity: String,
    val quantity: String,
    val budgetMax: Long,
    val location: String,
    val distanceKm: Double,
    val notes: String,
    val whatsapp: String,
    val timestamp: String
)
