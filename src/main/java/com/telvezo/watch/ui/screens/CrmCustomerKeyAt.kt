/*
 * Maps an index to its item's key, and an out-of-range index throws.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.CrmCustomerItem

class CrmCustomerKeyAt(
    private val key: (CrmCustomerItem) -> Any,
    private val items: List<CrmCustomerItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
