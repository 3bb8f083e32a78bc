/*
 * Finishes a location check on the backend, then clears its detail, posts a completion message and
 * hands the list states to reloadLocationChecks. On any exception, only errorState is set.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LocationCheckDetail
import com.telvezo.watch.network.LocationCheckItem
import kotlinx.coroutines.CoroutineScope

/**
 * 完成盘点 → 调后端 + 刷新
 */
internal suspend fun finishLocationCheckAction(
    scope: CoroutineScope,
    check: LocationCheckItem,
    detailState: MutableState<LocationCheckDetail?>,
    msgState: MutableState<String?>,
    loadingState: MutableState<Boolean>,
    tabState: MutableState<Int>,
    checksState: MutableState<List<LocationCheckItem>>,
    errorState: MutableState<String?>
) {
    try {
        // Detail, message and reload all follow this call, so a failed finish leaves the detail
        // open and shows no message.
        LaokApiClient.shared.finishLocationCheck(check.id)
        detailState.value = null
        msgState.value = "盘点已完成"
        reloadLocationChecks(scope, loadingState, tabState, checksState, errorState)
    } catch (e: Exception) {
        // e.message can be null, which leaves errorState null.
        errorState.value = e.message
    }
}
