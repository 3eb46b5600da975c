/*
 * Publishes a new listing and returns the server's copy in a Result. A non-2xx reply, an empty
 * body or a thrown error all become failures.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing

/**
 * [postListing] mengirim listing baru ke server. Listing yang dikembalikan membawa ID serta
 * tautan WhatsApp dan navigasi peta yang diberikan server.
 *
 * @param listing Data listing lengkap, dengan URL foto yang sudah diunggah.
 */
suspend fun postListing(listing: Listing): Result<Listing> {
    return try {
        val response = RetrofitClient.apiService.createListing(listing)
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!)
        } else {
            // The failure text includes the status code, so a 400 reply ends with "(Kode 400)".
            Result.failure(Exception("Gagal menerbitkan listing: ${response.message()} (Kode ${response.code()})"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
