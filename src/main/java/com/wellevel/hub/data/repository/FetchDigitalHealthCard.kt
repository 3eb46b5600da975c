/*
 * Asks the server for one listing's health card. It returns the card in a Result and turns both
 * non-2xx replies and thrown errors into failure.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.DigitalHealthCard

/**
 * [fetchDigitalHealthCard] memuat kartu kesehatan digital seekor ternak, disusun server dari
 * riwayat kesehatan listing tersebut.
 *
 * @param listingId ID listing ternak.
 */
suspend fun fetchDigitalHealthCard(listingId: Int): Result<DigitalHealthCard> {
    return try {
        // listingId goes into the URL path, so every call names exactly one listing.
        val response = RetrofitClient.apiService.getDigitalHealthCard(listingId)
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!)
        } else {
            Result.failure(Exception("Gagal memuat kartu kesehatan digital: ${response.message()}"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
