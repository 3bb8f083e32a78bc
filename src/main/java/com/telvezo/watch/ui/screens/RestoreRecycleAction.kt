/*
 * Restores one recycle item as a zero-argument callback: a coroutine in the given scope calls
 * restoreRecycle with the item's id, then reloads the list.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.RecycleItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RestoreRecycleAction(
    private val scope: CoroutineScope,
    private val item: RecycleItem,
    private val loadingDelegate: MutableState<Boolean>,
    private val itemsDelegate: MutableState<List<RecycleItem>>,
    private val errorDelegate: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                LaokApiClient.shared.restoreRecycle(item.id)
                // The reload runs only if the restore returned; if it throws, its message becomes
                // the error.
                reloadRecycle(scope, loadingDelegate, itemsDelegate, errorDelegate)
            } catch (e: Exception) {
                setRecycleError(errorDelegate, e.message)
            }
        }
    }
}
