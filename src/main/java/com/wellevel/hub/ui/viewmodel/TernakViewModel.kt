package com.wellevel.hub.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.data.repository.TernakRepository
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * userLat and userLng default to non-null values, so the first fetch already sends a position.
 */
data class HomeUiState(
    val isLoading: Boolean = false,
    val listings: List<Listing> = emptyList(),
    val error: String? = null,
    
    // Filter states
    val selectedType: String = "ALL", // "ALL" means no type filter
    val selectedSubcategory: String = "Semua",
    val searchQuery: String = "",
    val radiusKm: Double? = null,
    val emergencyOnly: Boolean = false,
    
    // Simulated position
    val userLat: Double? = -6.2088,
    val userLng: Double? = 106.8456
)

class TernakViewModel(
    private val repository: TernakRepository = TernakRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    private val _detailState = MutableStateFlow<Listing?>(null)
    val detailState: StateFlow<Listing?> = _detailState.asStateFlow()

    private val _isSubmitting = MutableStateFlow(false)
    val isSubmitting: StateFlow<Boolean> = _isSubmitting.asStateFlow()

    /**
     * null means nothing has been submitted yet; true or false is the last result.
     */
    private val _submitSuccess = MutableStateFlow<Boolean?>(null)
    val submitSuccess: StateFlow<Boolean?> = _submitSuccess.asStateFlow()

    init {
        // Do initial fetch
        fetchListings()
    }

    /**
     * The base URL is updated first so the refetch goes to the new server.
     */
    fun setServerUrl(url: String) {
        RetrofitClient.updateBaseUrl(url)
        fetchListings()
    }

    fun setUserLocation(lat: Double, lng: Double) {
        _uiState.value = _uiState.value.copy(userLat = lat, userLng = lng)
        fetchListings()
    }

    fun setTypeFilter(type: String) {
        _uiState.value = _uiState.value.copy(selectedType = type)
        fetchListings()
    }

    fun setEmergencyOnly(enabled: Boolean) {
        _uiState.value = _uiState.value.copy(emergencyOnly = enabled)
        fetchListings()
    }

    fun setSubcategoryFilter(subcategory: String) {
        _uiState.value = _uiState.value.copy(selectedSubcategory = subcategory)
        fetchListings()
    }

    /**
     * null is mapped to the "Semua" sentinel, which means no subcategory filter.
     */
    fun setSubcategory(subcategory: String?) {
        setSubcategoryFilter(subcategory ?: "Semua")
    }

    fun setSearchQuery(query: String) {
        _uiState.value = _uiState.value.copy(searchQuery = query)
        fetchListings()
    }

    fun setRadiusFilter(radius: Double?) {
        _uiState.value = _uiState.value.copy(radiusKm = radius)
        fetchListings()
    }

    fun setRadius(radius: Float?) {
        setRadiusFilter(radius?.toDouble())
    }

    /**
     * Searches only the listings loaded under the current filters, so this returns null for a
     * listing that is filtered out.
     */
    fun getListingById(id: Int): Listing? {
        return _uiState.value.listings.find { it.id == id }
    }

    /**
     * Each call starts its own coroutine and never cancels earlier ones, so whichever request
     * finishes last decides listings, error and isLoading.
     */
    fun fetchListings() {
        viewModelScope.launch {
            // isLoading and the cleared error are set before the snapshot below, so that snapshot
            // carries the current filters.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            val state = _uiState.value
            
            // Map filters for the API
            val typeParam = if (state.selectedType == "ALL") null else state.selectedType
            // "ALL", "Semua", a blank query and emergencyOnly false all become null, so no filter
            // for them is sent to the repository.
            val subParam = if (state.selectedSubcategory == "Semua") null else state.selectedSubcategory
            val searchParam = if (state.searchQuery.isBlank()) null else state.searchQuery
            // false becomes null, so turning the toggle off drops the filter instead of asking
            // only for non-emergency listings.
            val emergencyParam = if (state.emergencyOnly) true else null
            
            repository.getListings(
                listingType = typeParam,
                subcategory = subParam,
                search = searchParam,
                userLat = state.userLat,
                userLng = state.userLng,
                radiusKm = state.radiusKm,
                isEmergency = emergencyParam
            ).onSuccess { list ->
                _uiState.value = _uiState.value.copy(isLoading = false, listings = list)
            }.onFailure { err ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = err.localizedMessage ?: "Koneksi ke server gagal"
                )
            }
        }
    }

    fun fetchDetail(id: Int) {
        viewModelScope.launch {
            val state = _uiState.value
            // On failure detailState keeps its previous value, which may be another listing.
            repository.getListingDetail(id, state.userLat, state.userLng).onSuccess { detail ->
                _detailState.value = detail
            }
        }
    }

    fun createNewListing(
        title: String,
        listingType: ListingType,
        subcategory: String,
        price: Double,
        priceUnit: String,
        description: String,
        weightKg: Double?,
        ageMonths: Int?,
        quantityAvailable: Int,
        vaccinationStatus: String?,
        feedComposition: String?,
        dosageUsage: String? = null,
        isEmergency: Boolean = false,
        serviceType: String? = null,
        capacityDescription: String? = null,
        operatingHours: String? = null,
        sellerName: String,
        sellerPhone: String,
        locationAddress: String,
        city: String,
        latitude: Double,
        longitude: Double,
        photoFiles: List<File>,
        onComplete: (Boolean, String?) -> Unit
    ) {
        viewModelScope.launch {
            _isSubmitting.value = true
            try {
                val uploadedUrls = mutableListOf<String>()
                
                // 1. Upload each photo sequentially
                for (file in photoFiles) {
                    // Uploads run one at a time, so uploadedUrls keeps photoFiles order minus
                    // failures; if all fail the listing is created with no photos.
                    val uploadResult = repository.uploadPhoto(file)
                    uploadResult.onSuccess { uploadResponse ->
                        uploadedUrls.add(uploadResponse.url)
                    }.onFailure { err ->
                        // A failed photo is skipped; the listing keeps the photos that did upload
                    }
                }

                // 2. Build complete listing DTO
                val createData = Listing(
                    title = title,
                    listingType = listingType,
                    subcategory = subcategory,
                    price = price,
                    priceUnit = priceUnit,
                    description = description,
                    weightKg = weightKg,
                    ageMonths = ageMonths,
                    quantityAvailable = quantityAvailable,
                    vaccinationStatus = vaccinationStatus,
                    feedComposition = feedComposition,
                    dosageUsage = dosageUsage,
                    isEmergency = isEmergency,
                    serviceType = serviceType,
                    capacityDescription = capacityDescription,
                    operatingHours = operatingHours,
                    sellerName = sellerName,
                    sellerPhone = sellerPhone,
                    locationAddress = locationAddress,
                    city = city,
                    latitude = latitude,
                    longitude = longitude,
                    photoUrls = uploadedUrls
                )

                // 3. Post to server
                repository.createListing(createData).onSuccess { response ->
                    _isSubmitting.value = false
                    _submitSuccess.value = true
                    // The refresh reuses whatever filters are set now, so the new listing shows
                    // only if it matches them.
                    fetchListings() // Refresh feed
                    onComplete(true, null)
                }.onFailure { err ->
                    _isSubmitting.value = false
                    _submitSuccess.value = false
                    onComplete(false, err.message)
                }
            } catch (e: Exception) {
                _isSubmitting.value = false
                onComplete(false, e.localizedMessage)
            }
        }
    }
}
