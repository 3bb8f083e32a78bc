/*
 * Index-based key lookup that passes items[index] to the key lambda.
 */
package com.telvezo.watch.ui.customer

private class MpProductItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])

}
