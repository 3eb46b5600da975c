/*
 * Extension properties that turn a Listing into the strings and numbers shown in Home's row; each
 * is computed on every read and nothing is stored.
 */
package com.wellevel.hub.ui.screens

import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.data.model.ListingType
import com.wellevel.hub.ui.components.LocationHelper

// Values Home's listing row shows, read from the listing's own fields.

val Listing.emoji: String
    get() = when (listingType) {
        // The when has no else branch, so a new ListingType won't compile until it gets an emoji
        // here.
        ListingType.TERNAK -> "🐂"
        ListingType.PAKAN -> "📦"
        ListingType.HIJAUAN -> "🌿"
        ListingType.OBAT -> "💊"
        ListingType.JASA_VET -> "🩺"
        ListingType.ANGKUTAN -> "🚚"
        ListingType.LIMBAH_TANI -> "🌾"
    }

/**
 * Underscores become spaces and the case is kept, so JASA_VET reads "JASA VET".
 */
val Listing.type: String
    get() = listingType.name.replace('_', ' ')

/**
 * A quantityAvailable of 5 with priceUnit "ekor" gives "5 ekor".
 */
val Listing.quantity: String
    get() = "$quantityAvailable $priceUnit"

val Listing.location: String
    get() = city

val Listing.priceAsk: Double
    get() = price

val Listing.priceAskDisplay: String
    get() = LocationHelper.formatRupiah(priceAsk)

/** Listing carries no rental price, so no rental price is shown. */
val Listing.priceRental: Double
    get() = 0.0

val Listing.priceRentalDisplay: String
    get() = LocationHelper.formatRupiah(priceRental)

val Listing.unit: String
    get() = priceUnit
