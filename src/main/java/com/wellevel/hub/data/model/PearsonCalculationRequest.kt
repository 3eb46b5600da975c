package com.wellevel.hub.data.model

// Calculator
data class PearsonCalculationRequest(
    @com.google.gson.annotations.SerializedName("ingredient_high") val ingredientHigh: PearsonIngredient,
    @com.google.gson.annotations.SerializedName("ingredient_low") val ingredientLow: PearsonIngredient,
    @com.google.gson.annotations.SerializedName("target_crude_protein_pct") val targetCrudeProteinPct: Double,
    @com.google.gson.annotations.SerializedName("total_batch_kg") val totalBatchKg: Double = 100.0
)
