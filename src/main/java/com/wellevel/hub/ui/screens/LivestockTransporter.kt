/*
 * Value record for one livestock transporter: vehicle, capacity, per-kilometre rate, distance,
 * contact, rating and facilities.
 */
package com.wellevel.hub.ui.screens

data class LivestockTransporter(
    val id: String,
    val driverName: String,
    val vehicleType: String,
    val plateNumber: String,
    val capacityLivestock: String,
    val ratePerKm: Long,
    val distanceKm: Double,
    val location: String,
    val whatsappNumber: String,
    val rating: Double,
    val tripsCount: Int,
    val facilities: List<String>
)
