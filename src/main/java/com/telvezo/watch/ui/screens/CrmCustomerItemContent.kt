/*
 * Renders the list row at an index as a CustomerCard. It wires the card's open action to the given
 * callback, bound to that row's item.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.telvezo.watch.network.CrmCustomerItem

class CrmCustomerItemContent(
    private val items: List<CrmCustomerItem>,
    private val onOpenDetail: (CrmCustomerItem) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws, so callers must pass indexes within the list.
        val item = items[index]
        // Reuse the click handler unless the callback or the item changed.
        val onOpen = remember(onOpenDetail, item) { CrmCustomerOpenDetail(onOpenDetail, item) }
        CustomerCard(
            item = item,
            onOpenDetail = onOpen,
        )
    }
}
