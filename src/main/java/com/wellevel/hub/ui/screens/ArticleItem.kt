/*
 * Immutable article card data pairing text fields with a Compose icon and tag color.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class ArticleItem(
    val id: Int,
    val title: String,
    val category: String,
    val summary: String,
    val icon: ImageVector,
    val tagColor: Color
)
