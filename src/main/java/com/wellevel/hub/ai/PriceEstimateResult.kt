/*
 * Holds a commodity price range, average per-kilogram rate and explanatory note.
 */
package com.wellevel.hub.ai

data class PriceEstimateResult(
    val estimatedMinPrice: Double,
    val estimatedMaxPrice: Double,
    val pricePerKgAvg: Double,
    val analysisNotes: String
)
