/*
 * Turns a per-item content-type function into an index-based one. An out-of-range index throws.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.ShipmentItem

class ShippingItemsContentTypeAt(
    private val contentType: (ShipmentItem) -> Any?,
    private val items: List<ShipmentItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
