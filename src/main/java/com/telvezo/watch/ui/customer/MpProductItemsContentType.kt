/*
 * Turns a per-item content type lambda into an index-based one by looking up items[index].
 */
package com.telvezo.watch.ui.customer

private class MpProductItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])

}
