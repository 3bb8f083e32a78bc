package com.telvezo.watch.ui.screens

// Maps a list index to the key of the item at that index.
class PledgeItemsKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException if i is outside items.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
