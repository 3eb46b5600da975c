/*
 * Declares the HTTP contract that RetrofitClient turns into a live service. Each suspend method
 * maps one endpoint, and Gson converts JSON bodies to and from the model types. Every method
 * returns Retrofit's Response, so a non-2xx status comes back as a value rather than an exception,
 * while network and parsing errors still throw from the call. The repository functions turn both
 * cases into a Result. Paths are relative, so they resolve against whichever base URL
 * RetrofitClient holds when the service is built.
 */
package com.wellevel.hub.data.api

import com.wellevel.hub.data.model.CategoriesResponse
import com.wellevel.hub.data.model.DigitalHealthCard
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.data.model.OutbreakAlert
import com.wellevel.hub.data.model.PearsonCalculationRequest
import com.wellevel.hub.data.model.PearsonCalculationResponse
import com.wellevel.hub.data.model.ReproductionCalculationResponse
import com.wellevel.hub.data.model.UploadResponse
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The server's endpoints, one per repository call. A null query value is left out of the URL, so
 * an unset filter is not sent at all.
 */
interface ApiService {

    /**
     * Every filter here is nullable, unlike the nearby endpoints, which always send lat and lng.
     */
    @GET("listings")
    suspend fun getListings(
        @Query("listing_type") type: String?,
        @Query("subcategory") subcategory: String?,
        @Query("search") search: String?,
        @Query("city") city: String?,
        @Query("lat") lat: Double?,
        @Query("lng") lng: Double?,
        @Query("radius_km") radiusKm: Double?,
        @Query("emergency_only") emergencyOnly: Boolean?
    ): Response<List<Listing>>

    /**
     * The id is part of the path, so it is always sent, while lat and lng may be left out.
     */
    @GET("listings/{id}")
    suspend fun getListingDetail(
        @Path("id") id: Int,
        @Query("lat") lat: Double?,
        @Query("lng") lng: Double?
    ): Response<Listing>

    /**
     * The whole Listing is serialised as the JSON body, and the listing the server returns is the
     * result.
     */
    @POST("listings")
    suspend fun createListing(@Body listing: Listing): Response<Listing>

    @GET("listings/{id}/health-card")
    suspend fun getDigitalHealthCard(@Path("id") listingId: Int): Response<DigitalHealthCard>

    /**
     * The nearby family needs lat and lng as non-null Doubles. Medicines and vet services add
     * emergency_only, byproducts adds free_only, and forage, feed and logistics take only radius
     * and subcategory.
     */
    @GET("nearby/medicines")
    suspend fun getNearbyMedicines(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("radius_km") radiusKm: Double?,
        @Query("emergency_only") emergencyOnly: Boolean?,
        @Query("subcategory") subcategory: String?
    ): Response<List<Listing>>

    @GET("nearby/forage")
    suspend fun getNearbyForage(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("radius_km") radiusKm: Double?,
        @Query("subcategory") subcategory: String?
    ): Response<List<Listing>>

    @GET("nearby/feed")
    suspend fun getNearbyFeed(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("radius_km") radiusKm: Double?,
        @Query("subcategory") subcategory: String?
    ): Response<List<Listing>>

    @GET("nearby/vet-services")
    suspend fun getNearbyVetServices(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("radius_km") radiusKm: Double?,
        @Query("emergency_only") emergencyOnly: Boolean?,
        @Query("subcategory") subcategory: String?
    ): Response<List<Listing>>

    @GET("nearby/logistics")
    suspend fun getNearbyLogistics(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("radius_km") radiusKm: Double?,
        @Query("subcategory") subcategory: String?
    ): Response<List<Listing>>

    @GET("nearby/byproducts")
    suspend fun getNearbyByproducts(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("radius_km") radiusKm: Double?,
        @Query("free_only") freeOnly: Boolean?,
        @Query("subcategory") subcategory: String?
    ): Response<List<Listing>>

    /**
     * The request object travels as a JSON POST body, not as query parameters.
     */
    @POST("calculate/pearson")
    suspend fun calculatePearsonSquare(@Body request: PearsonCalculationRequest): Response<PearsonCalculationResponse>

    /**
     * All three parameters are non-null, so each always appears in the query. The date text is
     * passed through unchecked.
     */
    @GET("calculate/reproduction")
    suspend fun calculateReproductionCycle(
        @Query("animal_type") animalType: String,
        @Query("last_heat_date") lastHeatDate: String,
        @Query("is_inseminated") isInseminated: Boolean
    ): Response<ReproductionCalculationResponse>

    @GET("outbreak-alerts")
    suspend fun getOutbreakAlerts(@Query("province") province: String?): Response<List<OutbreakAlert>>

    @Multipart
    @POST("upload")
    suspend fun uploadPhoto(@Part file: MultipartBody.Part): Response<UploadResponse>

    @GET("categories")
    suspend fun getCategories(): Response<CategoriesResponse>
}
