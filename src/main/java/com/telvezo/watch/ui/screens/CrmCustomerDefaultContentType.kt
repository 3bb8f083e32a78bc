package com.telvezo.watch.ui.screens

/**
 * Gives every item a null content type, so all rows count as one type.
 */
object CrmCustomerDefaultContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
