/*
 * Renders the body of a nutrient-requirement card from eight precomputed daily figures passed to
 * the constructor. Invoking the instance lays out a header row with an icon, a title and a badge,
 * then a divider, then two rows of paired ResultBox cells. A tinted Surface at the bottom hosts
 * FeedSummaryContent, built from the three daily forage, concentrate and water amounts. Nothing is
 * kept beyond the constructor values, so each recomposition formats the same numbers again.
 */
package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.amberAccent
import com.wellevel.hub.ui.theme.borderStroke
import com.wellevel.hub.ui.theme.brownEarth
import com.wellevel.hub.ui.theme.greenLight
import com.wellevel.hub.ui.theme.greenPrimary
import com.wellevel.hub.ui.theme.textPrimary

/**
 * The values are only formatted for display and none are checked, so a negative or NaN input
 * appears as String.format renders it, with NaN printed as "NaN".
 */
internal class NutrientSummaryContent(
    private val dryMatterRequirementKg: Double,
    private val crudeProteinReqGram: Double,
    private val tdnReqKg: Double,
    private val calciumReqGram: Double,
    private val phosphorusReqGram: Double,
    private val dailyForageKg: Double,
    private val dailyConcentrateKg: Double,
    private val dailyWaterLiters: Double
) {
    // Card content: nutrient requirement summary
    @Composable
    operator fun invoke(
        columnScope: ColumnScope
    ) {
        // The 16dp padding frames the card body, and the 12dp spacing separates the header, the
        // divider, the two ResultBox rows and the feed panel.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween pushes the icon-and-title group to the start of the full width and the
            // badge to the end.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A null contentDescription leaves the icon out of accessibility services, so
                    // the title text that follows carries the meaning.
                    Icon(
                        imageVector = Icons.Default.MenuBook,
                        contentDescription = null,
                        tint = amberAccent
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "2. Rincian Kebutuhan Nutrien Ilmiah",
                        color = textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // The badge background is the badge's own text colour at 15% alpha, so the badge
                // shows as a lighter tint of that colour.
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = amberAccent.copy(alpha = 0.15f),
                    content = {
                        Text(
                            text = "Standar NRC",
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                            color = amberAccent,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                )
            }

            HorizontalDivider(color = borderStroke)

            // Each ResultBox receives weight(1f), so the two cells split the width left after the
            // 10dp gap equally. The weight modifier comes from RowScope and only exists inside
            // this Row's lambda.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Kilogram figures keep one decimal and gram figures none. For example, 12.34
                // shows as "12.3 kg/hari" and 850.5 as "851 g/hari", because Formatter rounds half
                // up. String.format uses the default locale, so the decimal mark may be a comma.
                ResultBox(
                    title = "Bahan Kering (BK)",
                    value = "${String.format("%.1f", dryMatterRequirementKg)} kg/hari",
                    desc = "Kapasitas rumen",
                    color = brownEarth,
                    modifier = Modifier.weight(1f)
                )
                ResultBox(
                    title = "Protein Kasar (PK)",
                    value = "${String.format("%.0f", crudeProteinReqGram)} g/hari",
                    desc = "Sintesis daging/susu",
                    color = greenPrimary,
                    modifier = Modifier.weight(1f)
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                ResultBox(
                    title = "Energi Total (TDN)",
                    value = "${String.format("%.1f", tdnReqKg)} kg/hari",
                    desc = "Total Digestible Nutrients",
                    color = amberAccent,
                    modifier = Modifier.weight(1f)
                )
                // Calcium and phosphorus share one cell as "Xg / Yg", each rounded to whole grams.
                // For example, 42.6 and 31.2 give "43g / 31g".
                ResultBox(
                    title = "Mineral (Ca / P)",
                    value = "${String.format("%.0f", calciumReqGram)}g / ${String.format("%.0f", phosphorusReqGram)}g",
                    desc = "Kalsium & Fosfor murni",
                    color = Color(0xFF0288D1),
                    modifier = Modifier.weight(1f)
                )
            }

            // FeedSummaryContent is constructed and immediately invoked with no arguments inside
            // the Surface content lambda, so a new instance is made whenever that lambda
            // recomposes.
            Surface(
                shape = RoundedCornerShape(10.dp),
                color = greenLight,
                content = {
                    FeedSummaryContent(
                        dailyForageKg = dailyForageKg,
                        dailyConcentrateKg = dailyConcentrateKg,
                        dailyWaterLiters = dailyWaterLiters
                    )()
                }
            )
        }
    }
}
