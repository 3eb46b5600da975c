/*
 * Holds a reproduction calculation result read by Gson, which maps snake_case JSON keys to
 * camelCase properties and keeps dates as plain strings.
 */
package com.wellevel.hub.data.model

import com.google.gson.annotations.SerializedName

/**
 * The calving fields are nullable with null defaults, while recommendations and timeline have no
 * annotation, so their JSON keys must match the property names.
 */
data class ReproductionCalculationResponse(
    @SerializedName("animal_type") val animalType: String,
    @SerializedName("last_heat_date") val lastHeatDate: String,
    @SerializedName("is_inseminated") val isInseminated: Boolean,
    @SerializedName("estrus_cycle_days") val estrusCycleDays: Int,
    @SerializedName("gestation_period_days") val gestationPeriodDays: Int,
    @SerializedName("next_heat_date") val nextHeatDate: String,
    @SerializedName("estimated_calving_date") val estimatedCalvingDate: String? = null,
    @SerializedName("days_until_calving") val daysUntilCalving: Int? = null,
    val recommendations: List<String>,
    val timeline: List<ReproductionScheduleItem>
)
