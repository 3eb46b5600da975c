/*
 * Sends a feed-mix request to the server and returns its computed answer in a Result. No
 * arithmetic is done in the app itself.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.PearsonCalculationRequest
import com.wellevel.hub.data.model.PearsonCalculationResponse

/**
 * [fetchPearsonSquare] meminta server menghitung formulasi ransum dengan metode Bujur Sangkar
 * Pearson dari dua bahan pakan dan target protein kasar.
 *
 * @param request Bahan protein tinggi, bahan protein rendah, target PK (%) dan berat batch (kg).
 */
suspend fun fetchPearsonSquare(request: PearsonCalculationRequest): Result<PearsonCalculationResponse> {
    return try {
        // The request is sent whole as the JSON POST body.
        val response = RetrofitClient.apiService.calculatePearsonSquare(request)
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!)
        } else {
            // A non-2xx reply gives only the status message. An empty 2xx body also fails, because
            // the check above requires a body.
            Result.failure(Exception("Gagal menghitung formulasi Pearson: ${response.message()}"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
