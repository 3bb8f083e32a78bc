/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.telvezo.watch.ui.screens

object ShippingItemsNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
