/*
 * Maps a list index to its item's content type through the supplied lambda.
 */
package com.telvezo.watch.ui.screens

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
