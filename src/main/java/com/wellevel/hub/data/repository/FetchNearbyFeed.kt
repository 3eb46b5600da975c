/*
 * Looks up feed stores near a point and returns them in a Result. Neither an HTTP error nor a
 * thrown exception escapes to the caller; only lat and lng are required.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing

/**
 * [fetchNearbyFeed] menyediakan daftar toko pakan ternak di sekitar lokasi peternak.
 *
 * @param lat Koordinat lintang posisi peternak.
 * @param lng Koordinat bujur posisi peternak.
 * @param radiusKm Jari-jari pencarian toko pakan dalam kilometer.
 * @param subcategory Jenis spesialisasi produk.
 */
suspend fun fetchNearbyFeed(
    lat: Double,
    lng: Double,
    radiusKm: Double? = null,
    subcategory: String? = null
): Result<List<Listing>> {
    return try {
        // The arguments are positional and follow the interface order: lat, lng, radiusKm,
        // subcategory. Swapping the two Doubles would still compile.
        val response = RetrofitClient.apiService.getNearbyFeed(lat, lng, radiusKm, subcategory)
        // Both checks are needed: the non-null body keeps the !! below from throwing.
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!)
        } else {
            // Only the status message is kept; the numeric status code is dropped.
            Result.failure(Exception("Gagal memuat toko pakan terdekat: ${response.message()}"))
        }
    } catch (e: Exception) {
        // Thrown errors, such as a failed connection, are returned inside the Result.
        Result.failure(e)
    }
}
