/*
 * Maps a list index to a content type by applying contentType to the item there; its Nothing?
 * return type means the result is always null.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.SalaryItem

class SalaryItemTypeLookup(
    private val contentType: Function1<SalaryItem, Nothing?>,
    private val items: List<SalaryItem>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
