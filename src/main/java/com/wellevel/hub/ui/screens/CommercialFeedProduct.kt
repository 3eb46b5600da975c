/*
 * Immutable record of one feed product's nutrient percentages, price per kilogram and estimated
 * outcomes.
 */
package com.wellevel.hub.ui.screens

/**
 * estimatedMilkLiters defaults to 0.0 when omitted.
 */
data class CommercialFeedProduct(
    val id: String,
    val manufacturer: String,
    val productName: String,
    val category: String,
    val crudeProteinPct: Double,
    val tdnPct: Double,
    val crudeFiberPct: Double,
    val pricePerKg: Double,
    val estimatedAdgKg: Double,
    val estimatedMilkLiters: Double = 0.0,
    val description: String
)
