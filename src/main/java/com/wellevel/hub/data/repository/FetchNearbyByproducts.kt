/*
 * Searches agricultural by-products around a point. lat and lng are required, while radius, the
 * free-only flag and subcategory are optional. Every outcome, good or bad, is returned inside a
 * Result.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing

/**
 * [fetchNearbyByproducts] bertugas memuat daftar bursa limbah pertanian
 * yang tersedia di sekitar lokasi pengguna. Mendukung filter khusus gratis.
 *
 * @param lat         Latitude pengguna.
 * @param lng         Longitude pengguna.
 * @param radiusKm    Jangkauan area pencarian dalam kilometer.
 * @param freeOnly    Hanya tampilkan limbah yang gratis.
 * @param subcategory Sub-kategori produk.
 */
suspend fun fetchNearbyByproducts(
    lat: Double,
    lng: Double,
    radiusKm: Double? = null,
    freeOnly: Boolean? = null,
    subcategory: String? = null
): Result<List<Listing>> {
    return try {
        // The arguments are positional, so they must follow the interface order: lat, lng,
        // radiusKm, freeOnly, subcategory. Swapping the two Doubles would still compile.
        val response = RetrofitClient.apiService.getNearbyByproducts(lat, lng, radiusKm, freeOnly, subcategory)
        // The non-null body check makes the !! on the next line unable to throw; an empty 2xx body
        // counts as failure.
        if (response.isSuccessful && response.body() != null) {
            // An empty list is a valid success, so "nothing nearby" stays distinct from a failed
            // call.
            Result.success(response.body()!!)
        } else {
            // Unlike fetchListings, this failure text carries no HTTP status code.
            Result.failure(Exception("Gagal memuat bursa limbah pertanian: ${response.message()}"))
        }
    } catch (e: Exception) {
        // Thrown exceptions are returned, not rethrown.
        Result.failure(e)
    }
}
