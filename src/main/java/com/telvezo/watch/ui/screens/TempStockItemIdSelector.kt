/*
 * Maps a temporary stock item to its id, typed as Any? so it fits a generic key function.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.TempStockItem

/** 临时库存列表项的 key：取条目 id。 */
internal object TempStockItemIdSelector : (TempStockItem) -> Any? {
    override fun invoke(item: TempStockItem): Any? {
        return item.id
    }
}
