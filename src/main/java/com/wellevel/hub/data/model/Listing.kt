/*
 * Describes one marketplace listing as a Gson-mapped data class carrying its type, price, seller
 * contact, location and feed display data. Details that apply only to some kinds of listing are
 * nullable and default to null, so fields that do not apply can stay null. Location is kept both
 * as address text and as latitude and longitude.
 */
package com.wellevel.hub.data.model

import com.google.gson.annotations.SerializedName

data class Listing(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String,
    @SerializedName("listing_type") val listingType: ListingType,
    @SerializedName("subcategory") val subcategory: String,
    @SerializedName("price") val price: Double,
    @SerializedName("price_unit") val priceUnit: String = "ekor",
    @SerializedName("description") val description: String,

    // Fields khusus Ternak
    @SerializedName("weight_kg") val weightKg: Double? = null,
    @SerializedName("age_months") val ageMonths: Int? = null,
    @SerializedName("quantity_available") val quantityAvailable: Int = 1,
    @SerializedName("vaccination_status") val vaccinationStatus: String? = null,

    // Fields khusus Pakan
    @SerializedName("feed_composition") val feedComposition: String? = null,
    @SerializedName("dosage_usage") val dosageUsage: String? = null,

    @SerializedName("is_emergency") val isEmergency: Boolean = false,
    @SerializedName("service_type") val serviceType: String? = null,
    @SerializedName("capacity_description") val capacityDescription: String? = null,
    @SerializedName("operating_hours") val operatingHours: String? = null,
    @SerializedName("health_records_json") val healthRecordsJson: String? = null,

    // Fields seller / lokasi
    @SerializedName("seller_name") val sellerName: String,
    @SerializedName("seller_phone") val sellerPhone: String,
    @SerializedName("location_address") val locationAddress: String,
    @SerializedName("city") val city: String, // Kota/Kabupaten
    @SerializedName("province") val province: String = "Jawa Timur",
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,

    // Feed fields
    @SerializedName("photo_urls") val photoUrls: List<String> = emptyList(),
    @SerializedName("views_count") val viewsCount: Int = 0,
    @SerializedName("distance_km") val distanceKm: Double? = null,
    @SerializedName("whatsapp_url") val whatsappUrl: String = "",
    @SerializedName("maps_navigation_url") val mapsNavigationUrl: String = ""
)
