/*
 * Fetches the category table and wraps every outcome in a Result. A 2xx reply with no body counts
 * as failure.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.CategoriesResponse

/**
 * [fetchCategories] memuat daftar kategori (sub-kategori per jenis listing) dari server.
 */
suspend fun fetchCategories(): Result<CategoriesResponse> {
    return try {
        val response = RetrofitClient.apiService.getCategories()
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!)
        } else {
            // Only the status message is kept, not the code.
            Result.failure(Exception("Gagal memuat kategori: ${response.message()}"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
