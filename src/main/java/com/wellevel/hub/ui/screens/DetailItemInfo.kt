package com.wellevel.hub.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wellevel.hub.data.model.Listing
import com.wellevel.hub.ui.components.LocationHelper
import com.wellevel.hub.ui.theme.AlertOrange
import com.wellevel.hub.ui.theme.PrimaryGreen
import com.wellevel.hub.ui.theme.TextCaption
import com.wellevel.hub.ui.theme.TextTitle

@Composable
private fun ColumnScope.DetailItemInfo(item: Listing) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            item.subcategory.uppercase(),
            color = PrimaryGreen,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(4.dp))
        Text(
            item.title,
            color = TextTitle,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        Row(
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                if (item.price > 0) LocationHelper.formatRupiah(item.price) else "Harga Nego",
                color = AlertOrange,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold
            )
            if (item.price > 0 && item.priceUnit.isNotBlank()) {
                 Text(
                    " / ${item.priceUnit}",
                    color = TextCaption,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(start = 4.dp, bottom = 2.dp)
                )
            }
        }
    }
}
