package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.RecycleItem

// Maps a list index to the content type of the item at that position.
internal class RecycleItemsContentTypeFunction(
    private val contentType: (RecycleItem) -> Nothing?,
    private val items: List<RecycleItem>
) : (Int) -> Nothing? {
    /**
     * The result is always null by its type; the index must still be in range.
     */
    override fun invoke(index: Int): Nothing? {
        return contentType(items[index])
    }
}
