/*
 * Loads livestock transport near a point and wraps the outcome in a Result. A 2xx reply with a
 * body is success; an HTTP error or a thrown exception becomes a failure.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing

/**
 * [fetchNearbyLogistics] memuat informasi armada angkutan ternak di sekitar lokasi peternak.
 *
 * @param lat Koordinat lintang peternak.
 * @param lng Koordinat bujur peternak.
 * @param radiusKm Lingkup jari-jari pencarian angkutan dalam kilometer.
 * @param subcategory Spesialisasi angkutan.
 */
suspend fun fetchNearbyLogistics(
    lat: Double,
    lng: Double,
    radiusKm: Double? = null,
    subcategory: String? = null
): Result<List<Listing>> {
    return try {
        // The arguments are positional in the order lat, lng, radiusKm, subcategory. Swapping the
        // two Doubles would still compile.
        val response = RetrofitClient.apiService.getNearbyLogistics(lat, lng, radiusKm, subcategory)
        // The body is checked for null first, so the !! on the next line cannot throw.
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!)
        } else {
            // The failure text has the status message but not the code, so callers cannot branch
            // on status.
            Result.failure(Exception("Gagal memuat armada angkutan ternak: ${response.message()}"))
        }
    } catch (e: Exception) {
        // Exceptions from the call, such as a lost connection, come back inside the Result and are
        // not rethrown.
        Result.failure(e)
    }
}
