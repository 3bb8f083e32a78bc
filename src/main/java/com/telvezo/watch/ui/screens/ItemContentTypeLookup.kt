/*
 * Adapts a content-type function that takes an item into an index-based lookup over a fixed list
 * of stock items.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.StockItem

class ItemContentTypeLookup(
    private val contentType: (StockItem) -> Any?,
    private val items: List<StockItem>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
