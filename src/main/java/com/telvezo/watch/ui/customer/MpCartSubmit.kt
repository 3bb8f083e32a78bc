/*
 * Submits the selected cart entries as one purchase intent, with a submitting flag and a status
 * message around the call. It clears the message, then sends only entries that are selected and
 * have a positive count. After a successful send it removes those entries and refreshes the
 * screen. An empty selection or a thrown error sets a message instead.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableState
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.auth.CustomerCartStore
import com.telvezo.watch.network.AppApiClient
import com.telvezo.watch.network.IntentItemReq
import com.telvezo.watch.network.IntentSubmitReq

internal suspend fun mpCartSubmit(
    submitting: MutableState<Boolean>,
    msg: MutableState<String?>,
    onCartChanged: () -> Unit,
    items: MutableState<List<CustomerCartStore.CartItem>>,
) {
    mpCartScreenSetSubmitting(submitting, true)
    mpCartScreenSetMsg(msg, null)
    try {
        // The store is read directly, not the items state, so an entry with count 0 is skipped
        // even when selected.
        val selected = CustomerCartStore.read().filter { it.selected && it.count > 0 }
        if (selected.isNotEmpty()) {
            AppApiClient.shared.submitIntent(
                IntentSubmitReq(
                    selected.map { IntentItemReq(it.id, it.count, it.salePrice) },
                    AuthStore.memberNickname() ?: AuthStore.memberMobile(),
                    AuthStore.memberMobile(),
                    "App 购物车提交",
                ),
            )
            CustomerCartStore.removeSelected()
            mpCartScreenRefresh(onCartChanged, items)
            mpCartScreenSetMsg(msg, "意向已提交")
        } else {
            mpCartScreenSetMsg(msg, "请先选择商品")
        }
    } catch (e: Exception) {
        mpCartScreenSetMsg(msg, e.message)
    } finally {
        // This runs after success, an empty selection or an error, so the flag always returns to
        // false.
        mpCartScreenSetSubmitting(submitting, false)
    }
}
