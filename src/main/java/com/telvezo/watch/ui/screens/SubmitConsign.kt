/*
 * Validates the create form, sends the request with a trimmed shop name, then closes and clears
 * the form and reloads the list.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.ConsignCreateReq
import com.telvezo.watch.network.ConsignItem
import com.telvezo.watch.network.LaokApiClient
import kotlinx.coroutines.CoroutineScope

private suspend fun submitConsign(
    productId: MutableState<Long?>,
    error: MutableState<String?>,
    peerShop: MutableState<String>,
    showCreate: MutableState<Boolean>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    items: MutableState<List<ConsignItem>>,
) {
    try {
        // No product selected: sets error and returns without a request.
        val pid = productId.value ?: run { error.value = "请选择商品"; return }
        if (peerShop.value.isBlank()) { error.value = "请填写同行店铺"; return }
        LaokApiClient.shared.createConsign(ConsignCreateReq(pid, peerShop.value.trim()))
        // Reached only if createConsign did not throw; on failure the form stays open.
        showCreate.value = false
        peerShop.value = ""
        reloadConsigns(scope, loading, items, error)
    } catch (e: Exception) {
        error.value = e.message
    }
}
