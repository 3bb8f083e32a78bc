/*
 * Maps a list index to the key computed for the stock item at that position.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.StockItem

class ItemKeyLookup(
    private val key: (StockItem) -> Any,
    private val items: List<StockItem>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key.invoke(items[index])
}
