/*
 * Marks one product line of a location check with status 1 on the backend. It then refetches that
 * check's detail into detailState and hands the list states to reloadLocationChecks.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LocationCheckDetail
import com.telvezo.watch.network.LocationCheckItem
import com.telvezo.watch.network.LocationCheckLine
import kotlinx.coroutines.CoroutineScope

/**
 * 标记 status=1 → 调后端 + 重拉详情 + 刷新列表
 */
internal suspend fun markItemPresentAndReload(
    scope: CoroutineScope,
    check: LocationCheckItem,
    line: LocationCheckLine,
    detailState: MutableState<LocationCheckDetail?>,
    loadingState: MutableState<Boolean>,
    tabState: MutableState<Int>,
    checksState: MutableState<List<LocationCheckItem>>,
    errorState: MutableState<String?>
) {
    try {
        val id = check.id
        // A line without productId makes the function return silently, with no backend call and no
        // error.
        val productId = line.productId ?: return
        LaokApiClient.shared.markLocationCheckItem(id, productId, 1)
        // If this fetch throws, the mark has already been sent, but detailState keeps its old
        // value and the list reload is skipped.
        detailState.value = LaokApiClient.shared.fetchLocationCheckDetail(id)
        reloadLocationChecks(scope, loadingState, tabState, checksState, errorState)
    } catch (e: Exception) {
        // The message may be null.
        errorState.value = e.message
    }
}
