/*
 * Draws one article's category as a small bold tag in that article's colour.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The article's category in its tag colour, drawn inside the tinted Surface of ArticleCardContent.
 */
@Composable
fun ArticleTagLabel(item: ArticleItem) {
    // Text and colour both come from the ArticleItem, so the tag matches its card. The 8 by 4 dp
    // padding sets its margin inside the tinted background.
    Text(
        text = item.category,
        color = item.tagColor,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
    )
}
