/*
 * Maps a list index to a row key by applying the key function to the item at that index.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.SalaryItem

class SalaryItemKeyLookup(
    private val key: Function1<SalaryItem, Long>,
    private val items: List<SalaryItem>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
