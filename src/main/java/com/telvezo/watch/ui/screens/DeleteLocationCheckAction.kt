/*
 * Deletes one location check by its id on the given scope and then reloads the check list. It
 * shares the loading, tab, list and error states with the screen.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LocationCheckItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteLocationCheckAction(
    private val scope: CoroutineScope,
    private val check: LocationCheckItem,
    private val loading: MutableState<Boolean>,
    private val tab: MutableState<Int>,
    private val checks: MutableState<List<LocationCheckItem>>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                LaokApiClient.shared.deleteLocationCheck(check.id)
                // The reload runs only after the delete call returns without throwing.
                reloadLocationChecks(scope, loading, tab, checks, error)
            } catch (e: Exception) {
                // Any failure of the delete or the reload start puts the exception message, which
                // may be null, into the error state.
                setError(error, e.message)
            }
        }
    }
}
