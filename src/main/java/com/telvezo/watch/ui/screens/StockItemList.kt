/*
 * Fills a lazy list with one StockItemRow per filtered stock item, with keys built from
 * StockItemIdKey.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyListScope

import com.telvezo.watch.network.StockItem

internal class StockItemList(
    private val filtered: List<StockItem>,
) : (LazyListScope) -> Unit {
    override operator fun invoke(scope: LazyListScope) {
        // Count, key, content type and rows all read this one list, so indices line up.
        val list = filtered
        scope.items(
            count = list.size,
            key = ItemKeyLookup(
                StockItemIdKey,
                list
            ),
            contentType = ItemContentTypeLookup(NullContentType, list),
            itemContent = { index -> StockItemRow(list)(this, index) }
        )
    }
}
