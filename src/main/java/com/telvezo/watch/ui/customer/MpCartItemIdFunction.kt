/*
 * Key selector that maps a cart item to its Long id.
 */
package com.telvezo.watch.ui.customer

import com.telvezo.watch.auth.CustomerCartStore

private object MpCartItemIdFunction : Function1<CustomerCartStore.CartItem, Long> {
    override fun invoke(item: CustomerCartStore.CartItem): Long =
        item.id

}
