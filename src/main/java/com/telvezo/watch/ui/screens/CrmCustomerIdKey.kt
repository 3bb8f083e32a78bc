/*
 * Maps a customer item to its id, returned as Any for use as a key.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.CrmCustomerItem

internal object CrmCustomerIdKey : Function1<CrmCustomerItem, Any> {

    override fun invoke(it: CrmCustomerItem): Any {
        return it.id
    }
}
