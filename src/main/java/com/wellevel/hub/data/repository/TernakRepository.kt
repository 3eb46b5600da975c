/*
 * Wraps data operations for listings, calculators, outbreak alerts, health cards, photo uploads
 * and categories as suspend functions. Each public method switches to Dispatchers.IO with
 * withContext and returns the Result from a matching helper unchanged. Callers on the main thread
 * can therefore await any of them without blocking. The class holds no state, so calls need no
 * particular order.
 */
package com.wellevel.hub.data.repository

import com.wellevel.hub.data.model.CategoriesResponse
import com.wellevel.hub.data.model.DigitalHealthCard
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.data.model.OutbreakAlert
import com.wellevel.hub.data.model.PearsonCalculationRequest
import com.wellevel.hub.data.model.PearsonCalculationResponse
import com.wellevel.hub.data.model.ReproductionCalculationResponse
import com.wellevel.hub.data.model.UploadResponse
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Has no fields or constructor parameters, so separate instances behave the same.
 */
class TernakRepository {

    /**
     * Every filter defaults to null, so a call with no arguments passes all nulls to the helper.
     */
    suspend fun getListings(
        type: String? = null,
        subcategory: String? = null,
        search: String? = null,
        city: String? = null,
        lat: Double? = null,
        lng: Double? = null,
        radiusKm: Double? = null,
        emergencyOnly: Boolean? = null
    ): Result<List<Listing>> = withContext(Dispatchers.IO) {
        // The arguments are positional, so their order must match fetchListings exactly; lat and
        // lng are both Double, and swapping them would still compile.
        fetchListings(type, subcategory, search, city, lat, lng, radiusKm, emergencyOnly)
    }

    /**
     * radiusKm defaults to 50.0 and emergencyOnly to false, unlike getListings, but both stay
     * nullable so a caller can still pass null explicitly.
     */
    suspend fun getNearbyMedicines(
        lat: Double,
        lng: Double,
        radiusKm: Double? = 50.0,
        emergencyOnly: Boolean? = false,
        subcategory: String? = null
    ): Result<List<Listing>> = withContext(Dispatchers.IO) {
        // Passes emergencyOnly in the fourth position, where getNearbyByproducts passes freeOnly.
        fetchNearbyMedicines(lat, lng, radiusKm, emergencyOnly, subcategory)
    }

    /**
     * Takes no emergency or free flag, only the location, radius and subcategory.
     */
    suspend fun getNearbyForage(
        lat: Double,
        lng: Double,
        radiusKm: Double? = 50.0,
        subcategory: String? = null
    ): Result<List<Listing>> = withContext(Dispatchers.IO) {
        fetchNearbyForage(lat, lng, radiusKm, subcategory)
    }

    suspend fun getNearbyFeed(
        lat: Double,
        lng: Double,
        radiusKm: Double? = 50.0,
        subcategory: String? = null
    ): Result<List<Listing>> = withContext(Dispatchers.IO) {
        fetchNearbyFeed(lat, lng, radiusKm, subcategory)
    }

    suspend fun getNearbyVetServices(
        lat: Double,
        lng: Double,
        radiusKm: Double? = 50.0,
        emergencyOnly: Boolean? = false,
        subcategory: String? = null
    ): Result<List<Listing>> = withContext(Dispatchers.IO) {
        fetchNearbyVetServices(lat, lng, radiusKm, emergencyOnly, subcategory)
    }

    suspend fun getNearbyLogistics(
        lat: Double,
        lng: Double,
        radiusKm: Double? = 50.0,
        subcategory: String? = null
    ): Result<List<Listing>> = withContext(Dispatchers.IO) {
        fetchNearbyLogistics(lat, lng, radiusKm, subcategory)
    }

    suspend fun getNearbyByproducts(
        lat: Double,
        lng: Double,
        radiusKm: Double? = 50.0,
        freeOnly: Boolean? = false,
        subcategory: String? = null
    ): Result<List<Listing>> = withContext(Dispatchers.IO) {
        fetchNearbyByproducts(lat, lng, radiusKm, freeOnly, subcategory)
    }

    /**
     * The request object is forwarded as is, with no checks here.
     */
    suspend fun calculatePearsonSquare(request: PearsonCalculationRequest): Result<PearsonCalculationResponse> = withContext(Dispatchers.IO) {
        fetchPearsonSquare(request)
    }

    /**
     * animalType defaults to "sapi"; lastHeatDate is passed as a raw String, with no parsing or
     * validation here.
     */
    suspend fun calculateReproductionCycle(
        animalType: String = "sapi",
        lastHeatDate: String,
        isInseminated: Boolean = true
    ): Result<ReproductionCalculationResponse> = withContext(Dispatchers.IO) {
        fetchReproductionCycle(animalType, lastHeatDate, isInseminated)
    }

    /**
     * A null province is forwarded as null rather than replaced with a default.
     */
    suspend fun getOutbreakAlerts(province: String? = null): Result<List<OutbreakAlert>> = withContext(Dispatchers.IO) {
        fetchOutbreakAlerts(province)
    }

    suspend fun getDigitalHealthCard(listingId: Int): Result<DigitalHealthCard> = withContext(Dispatchers.IO) {
        fetchDigitalHealthCard(listingId)
    }

    /**
     * lat and lng are optional and are forwarded even when only one of them is set.
     */
    suspend fun getListingDetail(id: Int, lat: Double? = null, lng: Double? = null): Result<Listing> = withContext(Dispatchers.IO) {
        fetchListingDetail(id, lat, lng)
    }

    suspend fun createListing(listing: Listing): Result<Listing> = withContext(Dispatchers.IO) {
        postListing(listing)
    }

    /**
     * The file is handed over inside the IO context, so any reading of it stays off the caller's
     * thread.
     */
    suspend fun uploadPhoto(file: File): Result<UploadResponse> = withContext(Dispatchers.IO) {
        uploadPhotoFile(file)
    }

    /**
     * The bytes and filename go straight to uploadPhotoData; an empty array is not rejected here.
     */
    suspend fun uploadPhotoBytes(bytes: ByteArray, filename: String): Result<UploadResponse> = withContext(Dispatchers.IO) {
        uploadPhotoData(bytes, filename)
    }

    suspend fun getCategories(): Result<CategoriesResponse> = withContext(Dispatchers.IO) {
        fetchCategories()
    }
}
