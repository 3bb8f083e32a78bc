/*
 * Renders the order at a list index as a card whose click puts that order into the shared detail
 * state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.telvezo.watch.network.SaleOrderItem

class OrderItemContent(
    private val items: List<SaleOrderItem>,
    private val detail: MutableState<SaleOrderItem?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on item, so the same handler is reused across recompositions until the order at
        // this index changes.
        val onClick = remember(item) { OrderDetailClick(item, detail) }
        OrderCard(item = item, onClick = onClick)
    }
}
