/*
 * Extracts an order item's id as an untyped value.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.SaleOrderItem

internal object OrderIdSelector : (SaleOrderItem) -> Any? {
    override fun invoke(item: SaleOrderItem): Any? = item.id
}
