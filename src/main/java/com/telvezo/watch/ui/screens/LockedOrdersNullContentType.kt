/*
 * Content-type function that returns null for every item, whatever is passed.
 */
package com.telvezo.watch.ui.screens

object LockedOrdersNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
