package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.RecycleItem

// Maps a list index to the key of the item at that position.
internal class RecycleItemsKeyFunction(
    private val key: (RecycleItem) -> Long,
    private val items: List<RecycleItem>
) : (Int) -> Long {
    /**
     * The index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Long {
        return key(items[index])
    }
}
