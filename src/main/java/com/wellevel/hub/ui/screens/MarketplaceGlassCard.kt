/*
 * Gives a Modifier chain one card look: it clips to a 16 dp rounded shape, then draws the fill and
 * the border in that same shape, then insets the content.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.wellevel.hub.ui.theme.borderLight
import com.wellevel.hub.ui.theme.white

/**
 * Home's translucent rounded card: white fill, light border, then [padding] inside it.
 */
fun Modifier.marketplaceGlassCard(padding: Dp): Modifier {
    val shape = RoundedCornerShape(16.dp)
    // Padding comes last, so it insets the content inside the border and does not shrink the fill
    // and border. The clip comes first, so anything drawn after it stays inside the corners.
    return this
        .clip(shape)
        .background(white.copy(alpha = 0.85f), shape)
        .border(1.dp, borderLight, shape)
        .padding(padding)
}
