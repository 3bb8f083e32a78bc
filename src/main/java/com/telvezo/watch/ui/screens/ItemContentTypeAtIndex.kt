/*
 * Returns what contentType gives for the item at index i; an out-of-range index throws.
 */
package com.telvezo.watch.ui.screens

private class ItemContentTypeAtIndex(
    private val contentType: Function1<Any, Any>,
    private val items: List<Any>,
) : Function1<Int, Any?> {

    override fun invoke(i: Int): Any? {
        val item = items[i]
        return contentType(item)
    }
}
