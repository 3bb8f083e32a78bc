/*
 * Returns null for every item, so all items share one content type.
 */
package com.telvezo.watch.ui.screens

object CrmCustomerDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
