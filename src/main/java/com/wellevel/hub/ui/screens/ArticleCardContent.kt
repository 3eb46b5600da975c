/*
 * Lays out the inner content of one article card: a header row with a tinted tag chip at the start
 * and a tinted icon badge at the end, then the bold title and the summary below it. Every accent
 * colour comes from item.tagColor. It is used at full strength for the icon and at low alpha for
 * the chip and badge backgrounds. The composable keeps no state and draws everything from the item
 * it is given.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.ui.theme.textBody
import com.wellevel.hub.ui.theme.textTitle

@Composable
fun ArticleCardContent(item: ArticleItem) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header: Tag + Icon
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tag
            androidx.compose.material3.Surface(
                shape = RoundedCornerShape(6.dp),
                color = item.tagColor.copy(alpha = 0.12f)
            ) {
                // The label sits inside a Surface filled with tagColor at 12% alpha, so the chip's
                // tint always follows the item's tag colour.
                ArticleTagLabel(item = item)
            }
            // Icon
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(item.tagColor.copy(alpha = 0.1f)),
                contentAlignment = Alignment.Center
            ) {
                // The contentDescription is null, so screen readers skip the icon. The icon is
                // 20dp and centred in a 36dp box, which leaves 8dp of tinted margin on each side.
                Icon(
                    imageVector = item.icon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = item.tagColor
                )
            }
        }

        // The spacers put 10dp between the header and the title, and 8dp between the title and the
        // summary.
        Spacer(modifier = Modifier.height(10.dp))

        // Title
        Text(
            item.title,
            color = textTitle,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Summary
        Text(
            item.summary,
            color = textBody,
            fontSize = 13.sp,
            lineHeight = 19.sp
        )
    }
}
