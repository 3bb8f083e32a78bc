/*
 * Returns a stock item's id so list rows can be keyed by it.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.StockItem

internal object StockItemIdKey : (StockItem) -> Any {
    override operator fun invoke(it: StockItem): Any = it.id
}
