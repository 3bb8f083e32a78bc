/*
 * Renders one recycle-list row, picked by index from the list given at construction. The row shows
 * a card header with the product name and id, then barcode and reason lines, then a full-width
 * button that starts a restore for that row. The shared loading, items and error states are passed
 * unchanged to each RestoreRecycleAction, and the row itself reads none of them.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvezo.watch.network.RecycleItem
import com.telvezo.watch.network.productPicUrl
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope

/**
 * 回收列表中的单条记录：卡片头 + 条码 / 原因元数据 + 金色按钮，底部细分割线。
 */
internal class RecycleItemContent(
  private val items: List<RecycleItem>,
  private val scope: CoroutineScope,
  private val loadingState: MutableState<Boolean>,
  private val itemsState: MutableState<List<RecycleItem>>,
  private val errorState: MutableState<String?>,
) {
  @Composable
  operator fun invoke(
    lazyItemScope: LazyItemScope,
    index: Int,
  ) {
    // The index must be within the captured list, or items[index] throws
    // IndexOutOfBoundsException. The row count must therefore come from this same list.
    val item = items[index]
    Column(
      modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp).background(LaokPalette.surface),
    ) {
      // A null name or id shows an em dash. The status text and colours are the same for every
      // row.
      WhCardHeader(
        title = item.productName ?: "—",
        subtitle = "商品 ID · ${item.productId ?: "—"}",
        statusText = "已回收",
        statusColor = Color(0xFF6B7280),
        statusBg = headerMuted,
        imageUrl = productPicUrl(item.picUrl),
      )
      Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        // A null or blank barcode falls back to the dash, so "  " shows "—". The reason line below
        // works the same way.
        WhMetaRow("条码", item.barCode?.takeIf { it.isNotBlank() } ?: "—")
        Spacer(Modifier.height(6.dp))
        WhMetaRow("原因", item.reason?.takeIf { it.isNotBlank() } ?: "—")
        Spacer(Modifier.height(10.dp))
        // Each click builds a fresh RestoreRecycleAction for this row and runs it at once; it shares
        // the list's loading, items and error states.
        Button(
          onClick = { RestoreRecycleAction(scope, item, loadingState, itemsState, errorState)() },
          modifier = Modifier.fillMaxWidth(),
          shape = RoundedCornerShape(LaokPalette.radiusSm),
          colors = goldBtnColors(),
        ) {
          Text("退回仓库（钉钉 / 子任务）", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
      }
      // The divider marks the bottom edge of each row.
      HorizontalDivider(color = LaokPalette.divider)
    }
  }
}
