/*
 * Loads active outbreak alerts, optionally for one province, and wraps the outcome in a Result.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.OutbreakAlert

/**
 * [fetchOutbreakAlerts] memuat peringatan wabah penyakit ternak yang sedang aktif.
 *
 * @param province Provinsi terdampak; null untuk seluruh provinsi.
 */
suspend fun fetchOutbreakAlerts(province: String? = null): Result<List<OutbreakAlert>> {
    return try {
        val response = RetrofitClient.apiService.getOutbreakAlerts(province)
        // An empty list means no active alerts and is a success, not a failure.
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!)
        } else {
            Result.failure(Exception("Gagal memuat peringatan wabah: ${response.message()}"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
