/*
 * Carries the result of a Pearson feed calculation, with a name, percentage and kilogram amount
 * for each of the high and low ingredients, plus cost totals and text steps. No value is computed
 * here.
 */
package com.wellevel.hub.data.model

/**
 * The batch size uses the same total_batch_kg key as the request, but the target is read from
 * target_cp_pct, not the request's target_crude_protein_pct.
 */
data class PearsonCalculationResponse(
    @com.google.gson.annotations.SerializedName("target_cp_pct") val targetCpPct: Double,
    @com.google.gson.annotations.SerializedName("total_batch_kg") val totalBatchKg: Double,
    @com.google.gson.annotations.SerializedName("ingredient_high_name") val ingredientHighName: String,
    @com.google.gson.annotations.SerializedName("ingredient_high_pct") val ingredientHighPct: Double,
    @com.google.gson.annotations.SerializedName("ingredient_high_kg") val ingredientHighKg: Double,
    @com.google.gson.annotations.SerializedName("ingredient_low_name") val ingredientLowName: String,
    @com.google.gson.annotations.SerializedName("ingredient_low_pct") val ingredientLowPct: Double,
    @com.google.gson.annotations.SerializedName("ingredient_low_kg") val ingredientLowKg: Double,
    @com.google.gson.annotations.SerializedName("estimated_cost_per_kg") val estimatedCostPerKg: Double,
    @com.google.gson.annotations.SerializedName("total_batch_cost") val totalBatchCost: Double,
    @com.google.gson.annotations.SerializedName("formulation_steps") val formulationSteps: List<String>
)
