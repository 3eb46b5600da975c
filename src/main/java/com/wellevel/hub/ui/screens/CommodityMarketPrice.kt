/*
 * Immutable record of one commodity's market price, trend and region, mostly kept as text.
 */
package com.wellevel.hub.ui.screens

data class CommodityMarketPrice(
    val id: String,
    val name: String,
    val category: String,
    val pricePerHeadRange: String,
    val pricePerKgLive: Long,
    val trend: String,
    val trendPercentage: String,
    val region: String,
    val dateUpdated: String
)
