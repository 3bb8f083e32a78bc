/*
 * Bundles everything finishLocationCheckAction needs so it can be passed around as a no-argument
 * callback. Invoking it starts the finish in the given scope without waiting for it.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LocationCheckDetail
import com.telvezo.watch.network.LocationCheckItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FinishLocationCheckLauncher(
    private val scope: CoroutineScope,
    private val check: LocationCheckItem,
    private val detailState: MutableState<LocationCheckDetail?>,
    private val msgState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val tabState: MutableState<Int>,
    private val checksState: MutableState<List<LocationCheckItem>>,
    private val errorState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Returns at once. Each invocation launches a new coroutine, and check is the item
        // captured at construction.
        scope.launch {
            finishLocationCheckAction(
                scope, check, detailState, msgState, loadingState,
                tabState, checksState, errorState
            )
        }
    }
}
