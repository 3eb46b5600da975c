/*
 * Uploads an in-memory photo as a multipart form and returns the server's reply in a Result. A
 * non-2xx reply, an empty body or a thrown error each becomes a failure.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.UploadResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * [uploadPhotoData] mengunggah foto dari data mentah di memori sebagai multipart (bagian "file").
 *
 * @param bytes    Isi foto.
 * @param filename Nama file yang dikirim bersama data.
 */
suspend fun uploadPhotoData(bytes: ByteArray, filename: String): Result<UploadResponse> {
    return try {
        val part = MultipartBody.Part.createFormData("file", filename, bytes.toRequestBody("image/*".toMediaTypeOrNull()))
        val response = RetrofitClient.apiService.uploadPhoto(part)
        if (response.isSuccessful && response.body() != null) {
            Result.success(response.body()!!)
        } else {
            Result.failure(Exception("Gagal mengunggah foto: ${response.message()}"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
