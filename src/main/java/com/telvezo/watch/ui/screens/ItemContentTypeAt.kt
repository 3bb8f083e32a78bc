package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmTaskItem

/**
 * Index-based form of contentType; an out-of-range index throws.
 */
internal fun itemContentTypeAt(contentType: (BpmTaskItem) -> Any?, items: List<BpmTaskItem>): (Int) -> Any? =
    { index -> contentType(items[index]) }

// Maps a list index to the content type of the item at that index.
private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * index must be within items, or the lookup throws IndexOutOfBoundsException.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
