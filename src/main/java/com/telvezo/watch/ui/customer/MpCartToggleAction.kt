/*
 * Click action that flips one cart item's selected flag in the store, then refreshes the cart
 * screen state and notifies the caller.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableState
import com.telvezo.watch.auth.CustomerCartStore

private class MpCartToggleAction(
    private val item: CustomerCartStore.CartItem,
    private val onCartChanged: () -> Unit,
    private val items: MutableState<List<CustomerCartStore.CartItem>>,
) : Function0<Unit> {
    override fun invoke() {
        CustomerCartStore.toggleSelected(item.id)
        mpCartScreenRefresh(onCartChanged, items)

    }

}
