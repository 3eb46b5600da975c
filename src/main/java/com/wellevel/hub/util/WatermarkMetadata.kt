/*
 * Carries the location, seller and commodity text for a watermark, stamped with a formatted time.
 */
package com.wellevel.hub.util

/**
 * The timestamp default is evaluated on each construction unless a caller passes one explicitly.
 */
data class WatermarkMetadata(
    val latitude: Double,
    val longitude: Double,
    val locationAddress: String,
    val city: String,
    val sellerName: String = "",
    val commodityTitle: String = "",
    val timestampString: String = CommodityWatermarkHelper.getCurrentFormattedTime()
)
