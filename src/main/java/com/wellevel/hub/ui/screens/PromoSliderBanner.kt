/*
 * Shows a horizontally swipeable row of promo cards with a row of indicator dots under it. The
 * pager's page count and the dot count both come from promoSlides, so adding or removing a Triple
 * changes both together. The pager state is the only state, and its current page decides which dot
 * is enlarged and coloured.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.PlayfairFont
import com.wellevel.hub.ui.theme.borderLight
import com.wellevel.hub.ui.theme.primaryGreen
import com.wellevel.hub.ui.theme.warmGold

// Slides of the Home promo banner: emoji, title, subtitle.
private val promoSlides = listOf(
    Triple("🐂", "Bursa Ternak Langsung dari Peternak", "Sapi, kambing & domba sehat dari kandang terdekat"),
    Triple("🌾", "Pakan & Hijauan Segar Tiap Hari", "Konsentrat, silase & rumput unggul harga petani"),
    Triple("🚚", "Angkut Ternak Antar-Kota", "Pesan truk & pick-up ternak langsung via WhatsApp")
)

/**
 * Swipeable promo banner on Home, with a dot for each slide.
 */
@Composable
fun PromoSliderBanner() {
    // The page count is read through a lambda, so it follows the list size. Since promoSlides is a
    // fixed private val, it stays at three.
    val pagerState = rememberPagerState(pageCount = { promoSlides.size })
    Column(modifier = Modifier.fillMaxWidth()) {
        // The 12 dp content padding on each side narrows every page so that its neighbours can
        // show at the edges, with 8 dp between pages.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 12.dp),
            pageSpacing = 8.dp
        ) { page ->
            val (emoji, title, subtitle) = promoSlides[page]
            // The fixed 96 dp height keeps every slide the same size whatever the text length. A
            // long title or subtitle gets no extra room.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(96.dp)
                    .background(primaryGreen, RoundedCornerShape(16.dp))
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = emoji, fontSize = 36.sp)
                Spacer(modifier = Modifier.width(12.dp))
                Column {
                    Text(text = title, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 14.sp, fontFamily = PlayfairFont)
                    Text(text = subtitle, color = Color.White.copy(alpha = 0.9f), fontSize = 11.sp)
                }
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            // The current page's dot is 8 dp and gold, and the others are 6 dp and border-grey. A
            // 4 dp corner radius makes both sizes round.
            repeat(promoSlides.size) { index ->
                Box(
                    modifier = Modifier
                        .padding(horizontal = 3.dp)
                        .size(if (index == pagerState.currentPage) 8.dp else 6.dp)
                        .background(if (index == pagerState.currentPage) warmGold else borderLight, RoundedCornerShape(4.dp))
                )
            }
        }
    }
}
