/*
 * Key function that ignores its argument and always returns null.
 */
package com.telvezo.watch.ui.customer

private object MpProductItemsNullKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null

}
