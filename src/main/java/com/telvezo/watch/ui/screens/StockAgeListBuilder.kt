/*
 * Builds the stock-age list inside a LazyListScope: each call reads the current rows from the
 * shared state and emits one card per row. The key and content-type helpers are built over that
 * same row list. Each card has a header with name, product ID, day count and picture, then a block
 * with quantity and age, and ends with a divider.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.StockAgeRow
import com.telvezo.watch.network.productPicUrl
import com.telvezo.watch.ui.theme.LaokPalette
import kotlin.math.roundToInt

/** 库龄列表：每行一张卡片，库龄满 60 天时以红色标出。 */
internal class StockAgeListBuilder(private val itemsState: MutableState<List<StockAgeRow>>) : (LazyListScope) -> Unit {
  /**
   * The rows are read once here, so the key, content-type and item lambdas all index the same list
   * even if the state changes later.
   */
  override fun invoke(scope: LazyListScope) {
      val items = itemsState.value
      scope.items(
          items.size,
          StockAgeKeyAt(StockAgeKey, items),
          StockAgeContentTypeAt(NullContentType, items)
      ) { idx ->
          val row = items[idx]
          // A missing day count shows as 0 and so is never flagged as overdue.
          val days = row.days ?: 0
          // The threshold is inclusive: 59 days stays normal, while 60 or more turns the status
          // and the age value red.
          val overdue = days >= 60
        Column(
          Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .background(LaokPalette.surface),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start
        ) {
          // A missing name or product ID falls back to a dash.
          WhCardHeader(
            title = row.productName ?: "—",
            subtitle = "商品 ID · " + (row.productId ?: "—"),
            statusText = "${days}天",
            statusColor = if (overdue) LaokPalette.priceRed else LaokPalette.gold,
            statusBg = if (overdue) LaokPalette.noticeBg else headerMuted,
            imageUrl = productPicUrl(row.picUrl)
          )
          Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
          ) {
            // A null count becomes 0, and the double is rounded to the nearest whole number, so
            // 12.5 shows as 13.
            WhMetaRow("库存数量", (row.count ?: 0.0).roundToInt().toString())
            Spacer(Modifier.height(6.dp))
            WhMetaRow(
              label = "库龄",
              value = "$days 天",
              valueColor = if (overdue) LaokPalette.priceRed else LaokPalette.textPrimary
            )
          }
          HorizontalDivider(color = LaokPalette.divider)
        }
      }
  }
}
