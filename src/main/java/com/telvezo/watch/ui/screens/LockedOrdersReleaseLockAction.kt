/*
 * Click handler that launches a coroutine in the given scope to release one lock by its id. It
 * then reloads the lock list with the same state holders. An exception from either step stores its
 * message in errorState.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LockItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LockedOrdersReleaseLockAction(
    private val scope: CoroutineScope,
    private val lock: LockItem,
    private val loadingState: MutableState<Boolean>,
    private val timePresetState: MutableState<LockTimePreset>,
    private val filterLockerUserIdState: MutableState<Long?>,
    private val locksState: MutableState<List<LockItem>>,
    private val errorState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                LaokApiClient.shared.releaseLock(lock.id)
                // The reload runs only after the release succeeds, so a failed release leaves the
                // list as it was.
                reloadLocks(scope, loadingState, timePresetState, filterLockerUserIdState, locksState, errorState)
            } catch (e: Exception) {
                errorState.value = e.message
            }
        }
    }
}
