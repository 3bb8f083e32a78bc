/*
 * Returns a LazyListScope builder that renders one clickable card per row in items, reading the
 * list once each time the builder runs. Tapping a card stores that row in editTarget and copies
 * its location into locationText, using an empty string when the location is null. Code that reads
 * those holders sees the selected row and its text.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.LocationRow
import com.telvezo.watch.network.productPicUrl
import com.telvezo.watch.ui.theme.LaokPalette
import kotlin.math.roundToInt

internal fun ProductLocationList(
    items: MutableState<List<LocationRow>>,
    editTarget: MutableState<LocationRow?>,
    locationText: MutableState<String>,
): LazyListScope.() -> Unit = {
    val rows = items.value
    // Rows without a product id fall back to their hash as the list key
    items(rows, key = { row -> row.productId ?: row.hashCode() }) { row ->
        Column(
            Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp)
                .background(LaokPalette.surface)
                .clickable { editTarget.value = row; locationText.value = row.location ?: "" },
        ) {
            // A null product name shows as a dash instead of an empty title.
            val title = row.productName ?: "—"
            // Null and blank locations are treated alike: both get the placeholder badge, the red
            // price color and the notice background; any other value shows in gold on headerMuted.
            val badge = row.location?.takeIf { it.isNotBlank() } ?: "未设"
            val badgeColor = if (row.location.isNullOrBlank()) LaokPalette.priceRed else LaokPalette.gold
            val badgeBg = if (row.location.isNullOrBlank()) LaokPalette.noticeBg else headerMuted
            WhCardHeader(title, "点击修改位置", badge, badgeColor, badgeBg, productPicUrl(row.picUrl))
            Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                // A null or blank barcode shows a dash.
                WhMetaRow("条码", row.barCode?.takeIf { it.isNotBlank() } ?: "—")
                Spacer(Modifier.height(6.dp))
                // A null count shows as 0, and fractional stock is rounded to the nearest whole
                // number, so 4.6 shows as 5.
                WhMetaRow("库存", (row.count ?: 0.0).roundToInt().toString())
            }
            HorizontalDivider(color = LaokPalette.divider)
        }
    }
}
