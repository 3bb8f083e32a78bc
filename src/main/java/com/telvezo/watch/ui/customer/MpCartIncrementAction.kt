/*
 * Click action that raises one cart item's stored count by one, then refreshes the cart screen
 * state and notifies the caller.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableState
import com.telvezo.watch.auth.CustomerCartStore

private class MpCartIncrementAction(
    private val item: CustomerCartStore.CartItem,
    private val onCartChanged: () -> Unit,
    private val items: MutableState<List<CustomerCartStore.CartItem>>,
) : Function0<Unit> {
    override fun invoke() {
        // The new count comes from the captured item snapshot, so a count of 3 stores 4.
        CustomerCartStore.updateCount(item.id, item.count + 1)
        mpCartScreenRefresh(onCartChanged, items)

    }

}
