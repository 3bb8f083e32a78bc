/*
 * Asks the API client to recall one item, then reloads the list; any exception's message lands in
 * error.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.ConsignItem
import com.telvezo.watch.network.LaokApiClient
import kotlinx.coroutines.CoroutineScope

internal suspend fun recallAndReload(
    item: ConsignItem,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    items: MutableState<List<ConsignItem>>,
    error: MutableState<String?>,
) {
    try {
        LaokApiClient.shared.recallConsign(item.id)
        // Skipped when the recall throws, so the list stays unchanged.
        reloadConsigns(scope, loading, items, error)
    } catch (e: Exception) {
        error.value = e.message
    }
}
