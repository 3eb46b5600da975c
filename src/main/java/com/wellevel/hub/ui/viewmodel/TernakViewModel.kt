/*
 * Holds the Home feed, the opened listing's detail and the state of a new-listing submission for
 * the UI to observe as state flows. Each filter setter copies a changed field into HomeUiState and
 * then refetches. Every fetch ends in loadListings, which cancels the previous request, turns
 * sentinel filter values into null API parameters and writes the listings or an error back into
 * the state. createNewListing uploads photos one by one, posts the listing with the uploaded URLs,
 * and then refreshes the feed with the current filters.
 */
package com.wellevel.hub.ui.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.wellevel.hub.data.api.RetrofitClient
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.data.repository.TernakRepository
import com.wellevel.hub.data.security.CryptoSecurityHelper
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * JvmOverloads adds a constructor that takes only the Application, so a factory can build this
 * with the default TernakRepository.
 */
class TernakViewModel @JvmOverloads constructor(
    application: Application,
    private val repository: TernakRepository = TernakRepository()
) : AndroidViewModel(application) {

    /**
     * Carries the filters, the user's position, the loaded listings and the loading and error
     * flags; the setters change it only through copy, so each change emits a new value.
     */
    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /**
     * Stays null until the first fetchDetail succeeds; a failed detail fetch leaves the previous
     * listing in place.
     */
    private val _detailState = MutableStateFlow<Listing?>(null)
    val detailState: StateFlow<Listing?> = _detailState.asStateFlow()

    private val _isSubmitting = MutableStateFlow(false)
    val isSubmitting: StateFlow<Boolean> = _isSubmitting.asStateFlow()

    /**
     * Null until a submission gets a server answer, then true or false; an exception caught in
     * createNewListing does not change it.
     */
    private val _submitSuccess = MutableStateFlow<Boolean?>(null)
    val submitSuccess: StateFlow<Boolean?> = _submitSuccess.asStateFlow()

    /** Radius of the Home slider, in km; applied to the feed when the slider is released. */
    val geofenceRadiusKm = MutableStateFlow(50f)

    /** The "Iklan Saya" switch: each change refetches; on keeps only the signed-in user's own listings. */
    val showOnlySelfPostings = MutableStateFlow(false)

    /** Home's view-mode badge: 0 is the marketplace, 1 to 5 the other modes HomeScreen names. */
    val activeViewModeId = MutableStateFlow(0)

    /** true after the last exchange with the server succeeded, false after it failed. */
    private val _isWebSocketConnected = MutableStateFlow(false)
    val isWebSocketConnected: StateFlow<Boolean> = _isWebSocketConnected.asStateFlow()

    init {
        // Do initial fetch
        fetchListings()
        // The StateFlow replays its current value to a new collector, so drop(1) skips it and
        // avoids a second fetch on top of the one above; each later change of the switch
        // refetches.
        viewModelScope.launch { showOnlySelfPostings.drop(1).collect { fetchListings() } }
    }

    fun setServerUrl(url: String) {
        // The base URL changes first, so the refetch goes to the new server.
        RetrofitClient.updateBaseUrl(url)
        fetchListings()
    }

    fun setUserLocation(lat: Double, lng: Double) {
        // Unlike updateGeofencePosition, this also refetches right away with the new position.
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

    fun setSubcategory(subcategory: String?) {
        // Null becomes "Semua", which loadListings sends as no subcategory.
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
        // A null radius is stored as null and passed to the repository as null.
        setRadiusFilter(radius?.toDouble())
    }

    /** Slider released: reloads the feed within geofenceRadiusKm of the user's position. */
    fun triggerInterConnectedSync() {
        // With the slider at 50f, radiusKm becomes 50.0 and the feed reloads around the stored
        // userLat and userLng.
        setRadius(geofenceRadiusKm.value)
    }

    /** Moves the user's position only; the next fetch measures distances from it. */
    fun updateGeofencePosition(latitude: Double, longitude: Double) {
        _uiState.value = _uiState.value.copy(userLat = latitude, userLng = longitude)
    }

    fun showToast(message: String) {
        Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show()
    }

    fun getListingById(id: Int): Listing? {
        // Searches only the listings loaded by the last successful fetch, so an id that the
        // current filters hide returns null.
        return _uiState.value.listings.find { it.id == id }
    }

    /** The fetch in flight; a new fetch cancels it, so the latest filters decide the listings. */
    private var listingsJob: Job? = null

    fun fetchListings() {
        // Uses the stored position and the current state of the switch.
        loadListings(_uiState.value.userLat, _uiState.value.userLng, showOnlySelfPostings.value)
    }

    /**
     * Home's search box and chips: the search text, or else the commodity ("Semua" meaning none),
     * becomes the keyword and the type and subcategory filters are cleared. A null latitude or
     * longitude sends no position for this fetch; the stored user position is kept.
     */
    fun fetchListings(
        commodity: String? = null,
        search: String? = null,
        latitude: Double? = null,
        longitude: Double? = null,
        radiusKm: Float? = null,
        isSelfPosting: Boolean = showOnlySelfPostings.value
    ) {
        // The search text wins over the commodity. For example, search null with commodity "Semua"
        // gives an empty query, which loadListings sends as null. radiusKm replaces the stored
        // radius, so null clears it. emergencyOnly and the stored position are kept.
        _uiState.value = _uiState.value.copy(
            selectedType = "ALL",
            selectedSubcategory = "Semua",
            searchQuery = search ?: commodity?.takeIf { it != "Semua" } ?: "",
            radiusKm = radiusKm?.toDouble()
        )
        // The position goes only into this request and is not written to uiState.
        loadListings(latitude, longitude, isSelfPosting)
    }

    private fun loadListings(lat: Double?, lng: Double?, selfOnly: Boolean) {
        // Cancelling first means a slow earlier response can never overwrite the result for newer
        // filters.
        listingsJob?.cancel()
        listingsJob = viewModelScope.launch {
            // The state is read after this update, so it holds the filters the caller has just
            // set.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            val state = _uiState.value
            
            // Map filters for the API
            val typeParam = if (state.selectedType == "ALL") null else state.selectedType
            // "ALL", "Semua" and a blank query all mean no filter, so they pass null. A false
            // emergency flag also passes null, not false.
            val subParam = if (state.selectedSubcategory == "Semua") null else state.selectedSubcategory
            val searchParam = if (state.searchQuery.isBlank()) null else state.searchQuery
            val emergencyParam = if (state.emergencyOnly) true else null
            
            repository.getListings(
                type = typeParam,
                subcategory = subParam,
                search = searchParam,
                lat = lat,
                lng = lng,
                radiusKm = state.radiusKm,
                emergencyOnly = emergencyParam
            ).onSuccess { list ->
                _isWebSocketConnected.value = true
                // Own listings are those whose seller phone is the signed-in user's.
                val shown = if (selfOnly) list.filter { it.sellerPhone == CryptoSecurityHelper.getUserPhone() } else list
                // The "own listings" filter runs on the client over the returned list, and the
                // result is copied into the latest state, not into the snapshot taken before the
                // request.
                _uiState.value = _uiState.value.copy(isLoading = false, listings = shown)
            }.onFailure { err ->
                _isWebSocketConnected.value = false
                // The listings from the last successful fetch stay in place. If the error has no
                // localized message, a fixed connection-failure text is shown.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = err.localizedMessage ?: "Koneksi ke server gagal"
                )
            }
        }
    }

    fun fetchDetail(id: Int) {
        // This job is not tracked, so two quick calls can finish in either order. The detail is
        // measured from the stored user position.
        viewModelScope.launch {
            val state = _uiState.value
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
        // _isSubmitting is set back to false on every path out of the try block: success, a
        // failure Result, or a thrown exception.
        viewModelScope.launch {
            _isSubmitting.value = true
            try {
                val uploadedUrls = mutableListOf<String>()
                
                // 1. Upload each photo sequentially
                for (file in photoFiles) {
                    // Uploads run one after another, so uploadedUrls keeps the order of
                    // photoFiles, minus any photo that failed.
                    repository.uploadPhoto(file).onSuccess { uploadResponse ->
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
                    // The refresh uses the current filters and position, so the new listing shows
                    // only if it matches them.
                    fetchListings() // Refresh feed
                    onComplete(true, null)
                }.onFailure { err ->
                    _isSubmitting.value = false
                    _submitSuccess.value = false
                    onComplete(false, err.message)
                }
            } catch (e: Exception) {
                // Only exceptions thrown inside the block land here. A failure Result from
                // createListing is handled above and also sets _submitSuccess to false.
                _isSubmitting.value = false
                onComplete(false, e.localizedMessage)
            }
        }
    }
}
