/*
 * Index-based key lookup that applies the per-item key function to items[index]. Bad indices
 * throw.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.ShipmentItem

class ShippingItemsKeyAt(
    private val key: (ShipmentItem) -> Any,
    private val items: List<ShipmentItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
