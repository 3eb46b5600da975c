/*
 * Loads one listing by id. It returns success only for a 2xx reply with a body; anything else,
 * including a thrown error, becomes a failed Result.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing

/**
 * [fetchListingDetail] memuat detail satu listing. Bila posisi pengguna dikirim, server mengisi
 * jaraknya (distance_km).
 *
 * @param id  ID listing.
 * @param lat Latitude pengguna.
 * @param lng Longitude pengguna.
 */
suspend fun fetchListingDetail(id: Int, lat: Double? = null, lng: Double? = null): Result<Listing> {
    return try {
        val response = RetrofitClient.apiService.getListingDetail(id, lat, lng)
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!)
        } else {
            // The failure text includes the status code, so a 404 reply ends with "(Kode 404)".
            Result.failure(Exception("Gagal memuat detail listing: ${response.message()} (Kode ${response.code()})"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
