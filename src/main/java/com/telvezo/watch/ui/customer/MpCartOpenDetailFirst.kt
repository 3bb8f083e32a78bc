/*
 * Click action that passes the captured cart item's id to the onOpenDetail callback.
 */
package com.telvezo.watch.ui.customer

import com.telvezo.watch.auth.CustomerCartStore

private class MpCartOpenDetailFirst(
    private val onOpenDetail: (Long) -> Unit,
    private val item: CustomerCartStore.CartItem,
) : Function0<Unit> {
    override fun invoke() {
        onOpenDetail(item.id)

    }

}
