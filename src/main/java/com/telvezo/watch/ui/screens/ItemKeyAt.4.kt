package com.telvezo.watch.ui.screens

/**
 * Maps a list index to its item's key. The index must be within items.
 */
private class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = key(items[p1])
}
