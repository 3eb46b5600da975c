/*
 * Asks the server for a reproduction schedule from the animal type, the last heat date and the
 * insemination flag, and returns it in a Result.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.ReproductionCalculationResponse

/**
 * [fetchReproductionCycle] menghitung siklus birahi, jadwal inseminasi dan perkiraan kelahiran
 * ternak di server.
 *
 * @param animalType    Jenis ternak (sapi, kambing, domba, kerbau, kuda).
 * @param lastHeatDate  Tanggal birahi terakhir, format yyyy-MM-dd.
 * @param isInseminated Sudah dikawinkan / di-IB pada birahi tersebut.
 */
suspend fun fetchReproductionCycle(
    animalType: String,
    lastHeatDate: String,
    isInseminated: Boolean
): Result<ReproductionCalculationResponse> {
    return try {
        // lastHeatDate is sent as text with no local parsing. A badly formed date therefore
        // surfaces only if the server rejects it, and then it arrives here as a non-2xx failure.
        val response = RetrofitClient.apiService.calculateReproductionCycle(animalType, lastHeatDate, isInseminated)
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!)
        } else {
            Result.failure(Exception("Gagal menghitung siklus reproduksi: ${response.message()}"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
