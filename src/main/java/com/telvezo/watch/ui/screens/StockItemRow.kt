/*
 * Draws one stock-item card in a lazy list. The header shows the name, stock ID, listed badge and
 * picture. Rows below show warehouse, quantity, barcode, sale price and cost price, and a divider
 * closes the card. The card reads its item from the list by index.
 */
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telvezo.watch.network.StockItem
import com.telvezo.watch.network.productPicUrl
import com.telvezo.watch.ui.theme.LaokPalette

import kotlin.math.roundToInt

class StockItemRow(
    private val items: List<StockItem>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
            // The index must lie within items, or the lookup throws IndexOutOfBoundsException, so
            // the caller's count must match this list's size.
            val item = items[index]
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 0.dp, bottom = 8.dp)
                    .background(LaokPalette.surface),
            ) {
                // With no product name the title becomes 商品# plus productId, so productId 42 gives
                // 商品#42. isListed sets both the badge text and its colour: gold when listed, price
                // red otherwise.
                WhCardHeader(
                    item.productName ?: "商品#${item.productId}",
                    "库存 ID · ${item.id}",
                    if (isListed(item)) "已上架" else "未上架",
                    if (isListed(item)) LaokPalette.gold else LaokPalette.priceRed,
                    imageUrl = productPicUrl(item.picUrl),
                )
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                ) {
                    // Null or blank warehouse names show an em dash, so an all-spaces name never
                    // renders as an empty value.
                    WhMetaRow(
                        label = "仓库",
                        value = item.warehouseName?.takeUnless { it.isBlank() } ?: "—",
                    )
                    Spacer(Modifier.height(6.dp))
                    // A null count is treated as zero. roundToInt rounds ties upward, so 12.5
                    // shows 13 and 12.4 shows 12.
                    WhMetaRow(
                        label = "库存数量",
                        value = (item.count ?: 0.0).roundToInt().toString(),
                    )
                    Spacer(Modifier.height(6.dp))
                    WhMetaRow(
                        label = "条码",
                        value = item.barCode?.takeUnless { it.isBlank() } ?: "—",
                    )
                    Spacer(Modifier.height(6.dp))
                    // Only the sale price passes a colour; the cost price row passes none.
                    WhMetaRow(
                        label = "销售价",
                        value = money(item.salePrice),
                        valueColor = LaokPalette.priceRed,
                    )
                    Spacer(Modifier.height(6.dp))
                    WhMetaRow(
                        label = "成本价",
                        value = money(item.purchasePrice),
                    )
                }
                HorizontalDivider(color = LaokPalette.divider)
            }
    }
}
