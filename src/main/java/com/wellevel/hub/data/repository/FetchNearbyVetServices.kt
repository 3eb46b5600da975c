/*
 * Lists vet and paramedic services near a point, with an optional emergency-only filter. Every
 * outcome is wrapped in a Result.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing

/**
 * [fetchNearbyVetServices] memuat daftar layanan dokter hewan & paramedis di sekitar lokasi
 * peternak. Mendukung filter layanan darurat.
 *
 * @param lat           Koordinat lintang peternak.
 * @param lng           Koordinat bujur peternak.
 * @param radiusKm      Jangkauan pencarian dalam kilometer.
 * @param emergencyOnly Hanya tampilkan layanan siaga darurat.
 * @param subcategory   Jenis layanan kesehatan hewan.
 */
suspend fun fetchNearbyVetServices(
    lat: Double,
    lng: Double,
    radiusKm: Double? = null,
    emergencyOnly: Boolean? = null,
    subcategory: String? = null
): Result<List<Listing>> {
    return try {
        // The arguments are positional in the order lat, lng, radiusKm, emergencyOnly,
        // subcategory.
        val response = RetrofitClient.apiService.getNearbyVetServices(lat, lng, radiusKm, emergencyOnly, subcategory)
        // A 2xx reply with no body fails here, and the null check keeps the !! below from
        // throwing.
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!)
        } else {
            // The failure text holds the status message but not the code.
            Result.failure(Exception("Gagal memuat layanan dokter hewan terdekat: ${response.message()}"))
        }
    } catch (e: Exception) {
        // Thrown exceptions are returned, not rethrown.
        Result.failure(e)
    }
}
