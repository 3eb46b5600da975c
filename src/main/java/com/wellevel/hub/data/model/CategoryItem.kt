package com.wellevel.hub.data.model

/**
 * One category chip: the label, which is also the subcategory value sent as a filter, and its
 * emoji.
 */
data class CategoryItem(
    val name: String,
    val emoji: String
)
