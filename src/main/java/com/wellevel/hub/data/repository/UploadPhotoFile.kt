/*
 * Uploads a photo from device storage as a multipart form and returns the server's reply in a
 * Result. HTTP errors and thrown exceptions both become failures.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.UploadResponse
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * [uploadPhotoFile] mengunggah satu file foto sebagai multipart (bagian "file").
 *
 * @param file File foto di penyimpanan perangkat.
 */
suspend fun uploadPhotoFile(file: File): Result<UploadResponse> {
    return try {
        // asRequestBody reads the file only when the request is written. A missing or unreadable
        // file therefore throws during the call and is returned as a failure, and the file's own
        // name is sent.
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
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
