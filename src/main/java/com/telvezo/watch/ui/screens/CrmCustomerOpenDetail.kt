/*
 * Zero-argument click handler that passes its fixed item to the open-detail callback.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.CrmCustomerItem

internal class CrmCustomerOpenDetail(
    private val onOpenDetail: (CrmCustomerItem) -> Unit,
    private val item: CrmCustomerItem,
) : () -> Unit {
    override fun invoke() {
        onOpenDetail(item)
    }
}
