/*
 * Holds one immutable snapshot of the home screen: loading flag, listings, error, filter
 * selections and user coordinates.
 */
package com.wellevel.hub.ui.viewmodel

import com.wellevel.hub.data.model.Listing

/**
 * Defaults describe an idle, unfiltered screen, but userLat and userLng start as fixed non-null
 * coordinates, not null.
 */
data class HomeUiState(
    val isLoading: Boolean = false,
    val listings: List<Listing> = emptyList(),
    val errorMessage: String? = null,
    val selectedType: String = "ALL",
    val selectedSubcategory: String = "Semua",
    val searchQuery: String = "",
    val radiusKm: Double? = null,
    val emergencyOnly: Boolean = false,
    val userLat: Double? = -7.9797,
    val userLng: Double? = 112.6304
)
