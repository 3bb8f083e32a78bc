/*
 * Sends a status change for one app intent, then clears the open detail and reloads the intent
 * list, with busy and error state shown through caller-owned holders.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.AppIntentItem
import com.telvezo.watch.network.LaokApiClient
import kotlinx.coroutines.CoroutineScope

internal suspend fun setAppIntentStatus(
    id: Long,
    status: Int,
    actionBusy: MutableState<Boolean>,
    detail: MutableState<AppIntentItem?>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    tab: MutableState<String>,
    items: MutableState<List<AppIntentItem>>,
    error: MutableState<String?>,
) {
    // Raised before the request and lowered in finally, so the busy flag clears on success or
    // failure.
    actionBusy.value = true
    try {
        LaokApiClient.shared.updateAppIntentStatus(id, status)
        detail.value = null
        reloadAppIntents(scope, loading, tab, items, error)
    } catch (e: Exception) {
        error.value = e.message
    } finally {
        actionBusy.value = false
    }
}
