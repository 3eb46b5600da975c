/*
 * Lists livestock medicine sellers near a point, optionally only emergency ones, and returns a
 * Result. An empty list is a success; a non-2xx reply, an empty body or a thrown error is a
 * failure.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing

/**
 * [fetchNearbyMedicines] menyediakan daftar obat ternak di sekitar lokasi peternak.
 *
 * @param lat Koordinat lintang posisi peternak.
 * @param lng Koordinat bujur posisi peternak.
 * @param radiusKm Batas jangkauan pencarian dalam kilometer.
 * @param emergencyOnly Hanya tampilkan yang berstatus darurat.
 * @param subcategory Sub-kategori obat.
 */
suspend fun fetchNearbyMedicines(
    lat: Double,
    lng: Double,
    radiusKm: Double? = null,
    emergencyOnly: Boolean? = null,
    subcategory: String? = null
): Result<List<Listing>> {
    return try {
        // The arguments are positional in the order lat, lng, radiusKm, emergencyOnly,
        // subcategory. Swapping the two Doubles would still compile.
        val response = RetrofitClient.apiService.getNearbyMedicines(lat, lng, radiusKm, emergencyOnly, subcategory)
        // Success requires a 2xx status and a non-null body; a bodiless 2xx becomes a failure.
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!)
        } else {
            // Only the status message is kept, so callers cannot branch on the status code.
            Result.failure(Exception("Gagal memuat obat ternak terdekat: ${response.message()}"))
        }
    } catch (e: Exception) {
        // Errors raised during the call are wrapped rather than thrown, so callers handle both
        // outcomes through the Result.
        Result.failure(e)
    }
}
