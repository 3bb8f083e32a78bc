/*
 * Builds a click callback that, each time it runs, launches a coroutine in the given scope. That
 * coroutine builds a ProductLocationSave from the target row and the shared state holders, then
 * invokes it.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LocationRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun launchLocationAction(
    scope: CoroutineScope,
    target: LocationRow,
    locationText: MutableState<String>,
    editTarget: MutableState<LocationRow?>,
    loading: MutableState<Boolean>,
    items: MutableState<List<LocationRow>>,
    error: MutableState<String?>,
): () -> Unit {
    return {
        scope.launch {
            // The outer scope goes to the constructor, while the launched coroutine's own scope is
            // passed to invoke.
            ProductLocationSave(
                target,
                locationText,
                editTarget,
                scope,
                loading,
                items,
                error,
            ).invoke(this)
        }
    }
}
