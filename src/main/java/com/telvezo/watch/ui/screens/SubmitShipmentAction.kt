/*
 * Adapts the suspending CreateShipmentAction to a plain click callback by launching it on the
 * given scope.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.ShipmentItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubmitShipmentAction(
    private val scope: CoroutineScope,
    private val productName: MutableState<String>,
    private val receiverName: MutableState<String>,
    private val receiverPhone: MutableState<String>,
    private val receiverAddress: MutableState<String>,
    private val showCreate: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val items: MutableState<List<ShipmentItem>>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once. The request runs in a new coroutine on each click, tied to the
        // scope's lifetime, and the same scope is passed on for the reload.
        scope.launch {
            CreateShipmentAction(
                productName = productName,
                receiverName = receiverName,
                receiverPhone = receiverPhone,
                receiverAddress = receiverAddress,
                scope = scope,
                showCreate = showCreate,
                loading = loading,
                items = items,
                error = error,
            ).invoke()
        }
    }
}
