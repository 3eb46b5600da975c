/*
 * Shows a fixed set of five article summaries as cards in a scrolling list under a green top bar.
 * The list is built once, when the file is first used, and never changes, so nothing here waits on
 * the network or on the ViewModel. Each card frames one ArticleItem and hands its contents to
 * ArticleCardContent; ArticleTagLabel draws the category tag inside it.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Agriculture
import androidx.compose.material.icons.filled.Grass
import androidx.compose.material.icons.filled.HealthAndSafety
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.wellevel.hub.ui.theme.alertOrange
import com.wellevel.hub.ui.theme.backgroundLight
import com.wellevel.hub.ui.theme.brownEarth
import com.wellevel.hub.ui.theme.errorRed
import com.wellevel.hub.ui.theme.harvestGold
import com.wellevel.hub.ui.theme.primaryGreen

/**
 * Every id must be unique because the list uses it as the item key; a repeated id makes the
 * LazyColumn throw. The tagColor of each entry is a theme colour that travels with the item to its
 * card.
 */
private val articles = listOf(
    ArticleItem(
        id = 1,
        title = "Membuat Silase Tebon Jagung yang Awet",
        category = "PAKAN",
        summary = "Cacah tebon jagung 1-3 cm, campur molases dan inokulan, lalu padatkan di drum kedap udara minimal 21 hari agar silase harum dan tahan lama.",
        icon = Icons.Default.Grass,
        tagColor = primaryGreen
    ),
    ArticleItem(
        id = 2,
        title = "Mengenali Gejala Awal PMK pada Sapi",
        category = "KESEHATAN",
        summary = "Air liur berlebih, lepuh di mulut dan kuku pincang adalah tanda PMK. Segera isolasi ternak dan hubungi dokter hewan terdekat.",
        icon = Icons.Default.HealthAndSafety,
        tagColor = errorRed
    ),
    ArticleItem(
        id = 3,
        title = "Ransum Penggemukan Sapi 100 Hari",
        category = "BUDIDAYA",
        summary = "Berikan bahan kering 3% bobot badan dengan 60-70% hijauan dan 30-40% konsentrat untuk pertambahan bobot harian yang optimal.",
        icon = Icons.Default.Agriculture,
        tagColor = brownEarth
    ),
    ArticleItem(
        id = 4,
        title = "Membaca Tren Harga Ternak Menjelang Qurban",
        category = "PASAR",
        summary = "Harga sapi dan domba biasanya naik 1-2 bulan sebelum Idul Adha. Pantau harga per kg bobot hidup sebelum menjual atau membeli.",
        icon = Icons.Default.TrendingUp,
        tagColor = harvestGold
    ),
    ArticleItem(
        id = 5,
        title = "Transaksi Ternak Aman Tanpa Penipuan",
        category = "KEAMANAN",
        summary = "Jangan transfer uang muka sebelum survei kandang. Gunakan COD, minta lokasi langsung, dan cek surat kesehatan hewan (SKKH).",
        icon = Icons.Default.Security,
        tagColor = alertOrange
    )
)

/**
 * Artikel tab: a fixed list of short guides for farmers and buyers.
 */
@Composable
fun ArticlesScreen() {
    // Scaffold supplies paddingValues for the top bar. Applying them to the list keeps the first
    // card out from under the bar, and because background follows padding, only the area below the
    // bar is painted.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Artikel & Edukasi Peternak", fontWeight = FontWeight.Bold, color = Color.White) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = primaryGreen)
            )
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(backgroundLight),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Keying by id ties each card's state to its article rather than to its position.
            // contentPadding adds 16 dp around the whole list, while spacedBy puts 12 dp only
            // between cards, not before the first or after the last.
            items(articles, key = { it.id }) { item ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    // The Card supplies only the white rounded frame and elevation; what shows
                    // inside is left to ArticleCardContent, which receives the whole item.
                    ArticleCardContent(item)
                }
            }
        }
    }
}
