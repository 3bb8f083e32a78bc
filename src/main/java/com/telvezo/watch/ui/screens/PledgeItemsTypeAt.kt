package com.telvezo.watch.ui.screens

// Maps a list index to the content type of the item at that index.
class PledgeItemsTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException if i is outside items.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
