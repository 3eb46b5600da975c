/*
 * Finds forage near a point and wraps the outcome in a Result. A 2xx reply with a body gives the
 * list; anything else, including a thrown error, gives a failure.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing

/**
 * [fetchNearbyForage] melakukan pencarian hijauan ternak di sekitar lokasi peternakan.
 *
 * @param lat Koordinat lintang peternak.
 * @param lng Koordinat bujur peternak.
 * @param radiusKm Jari-jari pencarian aktif dalam satuan kilometer.
 * @param subcategory Sub-kategori hijauan.
 */
suspend fun fetchNearbyForage(
    lat: Double,
    lng: Double,
    radiusKm: Double? = null,
    subcategory: String? = null
): Result<List<Listing>> {
    return try {
        // The arguments are positional in the order lat, lng, radiusKm, subcategory. Swapping the
        // two Doubles would still compile.
        val response = RetrofitClient.apiService.getNearbyForage(lat, lng, radiusKm, subcategory)
        // A 2xx reply without a body is reported as failure, never as an empty list.
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!)
        } else {
            // The failure text keeps the status message only, not the code.
            Result.failure(Exception("Gagal memuat hijauan ternak terdekat: ${response.message()}"))
        }
    } catch (e: Exception) {
        // Exceptions thrown by the call end up in the Result instead of reaching the caller.
        Result.failure(e)
    }
}
