/*
 * Returns what key gives for the item at index i; an out-of-range index throws.
 */
package com.telvezo.watch.ui.screens

private class ItemKeyAtIndex(
    private val key: Function1<Any, Any>,
    private val items: List<Any>,
) : Function1<Int, Any?> {

    override fun invoke(i: Int): Any? {
        val item = items[i]
        return key(item)
    }
}
