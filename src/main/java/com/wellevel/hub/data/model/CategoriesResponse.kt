/*
 * Holds the category lists, read by Gson from a JSON object that has one array per group key.
 */
package com.wellevel.hub.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only ternak and pakan are non-null; the other groups may be absent or null in the response.
 */
data class CategoriesResponse(
    val ternak: List<CategoryItem>,
    val pakan: List<CategoryItem>,
    val hijauan: List<CategoryItem>? = emptyList(),
    val obat: List<CategoryItem>? = emptyList(),
    @SerializedName("jasa_vet") val jasaVet: List<CategoryItem>? = emptyList(),
    val angkutan: List<CategoryItem>? = emptyList(),
    @SerializedName("limbah_tani") val limbahTani: List<CategoryItem>? = emptyList()
)
