/*
 * Describes one treatment in a health card's record list, mapped by Gson from snake_case JSON
 * keys.
 */
package com.wellevel.hub.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only the date and treatment type are required; the medicines, veterinarian, notes and body
 * weight may be null.
 */
data class HealthRecordEntry(
    val date: String,
    @SerializedName("treatment_type") val treatmentType: String,
    @SerializedName("medicines_used") val medicinesUsed: String? = null,
    @SerializedName("veterinarian_name") val veterinarianName: String? = null,
    val notes: String? = null,
    @SerializedName("body_weight_kg") val bodyWeightKg: Double? = null
)
