/*
 * Builds the lazy-column body for purchase items from one snapshot of the state list, so count,
 * keys, content types and item content all index the same list.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.PurchaseItem

internal class PurchaseItemsContent(
    private val itemsDelegate: MutableState<List<PurchaseItem>>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val items = itemsDelegate.value
        lazyColumn.items(
            count = items.size,
            key = PurchaseItemsKeyFunction(PurchaseItemKey, items),
            contentType = PurchaseItemsContentTypeFunction(PurchaseItemContentType, items),
            itemContent = { index -> PurchaseItemContent(items)(this, index) }
        )
    }
}
