package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telvezo.watch.network.StockItem
import com.telvezo.watch.network.productPicUrl
import com.telvezo.watch.ui.theme.LaokPalette

import kotlin.math.roundToInt

/**
 * Draws the row for one index of items, a list captured once, so the index must stay within it.
 */
class StockItemRow(
    private val items: List<StockItem>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        // Record which arguments changed so an unchanged row can be skipped.
        var dirty = changed
        if ((changed and 0xe) == 0) dirty = changed or (if (composer.changed(scope)) 4 else 2)
        if ((changed and 0x70) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
        // Skipping happens only while the composer is skipping; otherwise the row is always
        // recomposed.
        if ((dirty and 0x2db) == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
                )
            }
            // The lazy list's count is items.size, so this index stays in range of the same list.
            val w = items.get(index)
            // The start and end group calls must stay balanced around the Column.
            composer.startReplaceableGroup(1872131281)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 0.dp, bottom = 8.dp)
                    .background(LaokPalette.surface),
            ) {
                // A null product name falls back to a label built from productId.
                WhCardHeader(
                    w.productName ?: "商品#${w.productId}",
                    "库存 ID · ${w.id}",
                    if (isListed(w)) "已上架" else "未上架",
                    if (isListed(w)) LaokPalette.gold else LaokPalette.priceRed,
                    imageUrl = productPicUrl(w.picUrl),
                )
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                ) {
                    WhMetaRow(
                        label = "仓库",
                        value = w.warehouseName?.takeUnless { it.isBlank() } ?: "—",
                    )
                    Spacer(Modifier.height(6.dp))
                    WhMetaRow(
                        label = "库存数量",
                        value = (w.count ?: 0.0).roundToInt().toString(),
                    )
                    Spacer(Modifier.height(6.dp))
                    WhMetaRow(
                        label = "条码",
                        value = w.barCode?.takeUnless { it.isBlank() } ?: "—",
                    )
                    Spacer(Modifier.height(6.dp))
                    WhMetaRow(
                        label = "销售价",
                        value = money(w.salePrice),
                        color = LaokPalette.priceRed,
                    )
                    Spacer(Modifier.height(6.dp))
                    WhMetaRow(
                        label = "成本价",
                        value = money(w.purchasePrice),
                    )
                }
                HorizontalDivider(color = LaokPalette.divider)
            }
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
