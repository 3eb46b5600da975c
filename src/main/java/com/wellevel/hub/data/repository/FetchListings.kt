/*
 * Runs the general listing search and turns every outcome into a Result. A 2xx reply with a body
 * gives the list, any other reply gives an Exception carrying the message and code, and a thrown
 * error is returned as it is.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing

/**
 * [fetchListings] bertugas melakukan panggilan asinkron (suspend) ke server untuk
 * mengambil daftar ekosistem barang dan jasa peternakan, dengan filter opsional.
 *
 * Mengembalikan object [Result]; kegagalan dibungkus di dalamnya, tidak dilempar.
 *
 * @param type    Tipe listing.
 * @param subcategory Sub-kategori listing.
 * @param search  Kata kunci pencarian produk bebas.
 * @param city    Pemfilteran lokasi kota.
 * @param lat     Koordinat latitude.
 * @param lng     Koordinat longitude.
 * @param radiusKm Radius pencarian dalam satuan kilometer.
 * @param emergencyOnly Hanya listing berstatus darurat.
 */
suspend fun fetchListings(
    type: String? = null,
    subcategory: String? = null,
    search: String? = null,
    city: String? = null,
    lat: Double? = null,
    lng: Double? = null,
    radiusKm: Double? = null,
    emergencyOnly: Boolean? = null
): Result<List<Listing>> {
    // Every parameter defaults to null, so a caller names only the filters it wants. For example,
    // fetchListings(search = "x") leaves the other seven null, and only search reaches the URL.
    return try {
        // Mengeksekusi panggilan API melalui Retrofit Client dengan injeksi parameter lengkap
        val response = RetrofitClient.apiService.getListings(
            type = type,
            subcategory = subcategory,
            search = search,
            city = city,
            lat = lat,
            lng = lng,
            radiusKm = radiusKm,
            emergencyOnly = emergencyOnly
        )
        // Success needs both a 2xx status and a non-null body, so a bodiless 2xx such as 204
        // becomes a failure rather than an empty list.
        if (response.isSuccessful && response.body() != null) {
            // An empty JSON array still parses to a non-null empty list, so "no matches" is a
            // success and stays distinct from the bodiless failure case.
            Result.success(response.body()!!)
        } else {
            // Non-2xx replies are not thrown; the status message and code go into the failure
            // text, e.g. a 404 ends in "(Kode 404)".
            Result.failure(Exception("Gagal memuat data: ${response.message()} (Kode ${response.code()})"))
        }
    } catch (e: Exception) {
        // Exceptions raised by the call are returned inside the Result, not rethrown.
        Result.failure(e)
    }
}
