/*
 * Launches a coroutine that marks the product as downloaded through the shared API client, then
 * clears the lock message and refreshes the view model; any exception's message is shown instead.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.ui.viewmodel.OnSaleProductsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LockAndRefreshAction(
    private val scope: CoroutineScope,
    private val product: ProductItem,
    private val vm: OnSaleProductsViewModel,
    private val lockMsg: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                // A non-numeric id ends the coroutine silently, leaving the message untouched.
                val pid = product.id.toLongOrNull() ?: return@launch
                LaokApiClient.shared.markProductDownloaded(pid)
                lockMsg.value = null
                vm.refresh()
            } catch (e: Exception) {
                lockMsg.value = e.message
            }
        }
    }
}
