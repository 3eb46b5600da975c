/*
 * Lists the kinds of listing a Listing can have; each constant's @SerializedName value is the
 * exact string used in JSON.
 */
package com.wellevel.hub.data.model

import com.google.gson.annotations.SerializedName

enum class ListingType {
    @SerializedName("TERNAK") TERNAK,
    @SerializedName("PAKAN") PAKAN,
    @SerializedName("HIJAUAN") HIJAUAN,
    @SerializedName("OBAT") OBAT,
    @SerializedName("JASA_VET") JASA_VET,
    @SerializedName("ANGKUTAN") ANGKUTAN,
    @SerializedName("LIMBAH_TANI") LIMBAH_TANI
}
