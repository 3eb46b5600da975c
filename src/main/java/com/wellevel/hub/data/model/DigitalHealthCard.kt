/*
 * Carries one listing's digital health card, read by Gson from snake_case JSON keys, with the
 * animal's treatment history nested as a list of HealthRecordEntry items.
 */
package com.wellevel.hub.data.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are declared non-null, and none has a default value.
 */
data class DigitalHealthCard(
    @SerializedName("listing_id") val listingId: Int,
    @SerializedName("animal_title") val animalTitle: String,
    @SerializedName("animal_subcategory") val animalSubcategory: String,
    @SerializedName("qr_verification_code") val qrVerificationCode: String,
    @SerializedName("is_fully_vaccinated") val isFullyVaccinated: Boolean,
    @SerializedName("qurban_ready") val qurbanReady: Boolean,
    @SerializedName("deworming_status") val dewormingStatus: String,
    @SerializedName("health_records") val healthRecords: List<HealthRecordEntry>,
    @SerializedName("health_seal") val healthSeal: String
)
