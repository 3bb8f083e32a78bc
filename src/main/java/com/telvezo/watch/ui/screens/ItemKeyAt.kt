package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmTaskItem

/**
 * Turns an index into that item's key; the index must be in range.
 */
internal fun itemKeyAt(key: (BpmTaskItem) -> Any, items: List<BpmTaskItem>): (Int) -> Any =
    { index -> key(items[index]) }

// Maps a list index to the key of the item at that index.
private class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * index must be within items, or the lookup throws IndexOutOfBoundsException.
     */
    override operator fun invoke(index: Int): Any? = key(items[index])
}
