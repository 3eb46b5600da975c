/*
 * Describes one feed ingredient, and pricePerKg defaults to 0.0 when no price is given in Kotlin
 * code.
 */
package com.wellevel.hub.data.model

data class PearsonIngredient(
    val name: String,
    @com.google.gson.annotations.SerializedName("crude_protein_pct") val crudeProteinPct: Double,
    @com.google.gson.annotations.SerializedName("price_per_kg") val pricePerKg: Double = 0.0
)
