/*
 * Creates a recycle entry as a zero-argument callback: a coroutine in the given scope reads the
 * product id and reason from shared Compose state, calls the API, then closes the form, clears the
 * reason and reloads the list.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.RecycleItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CreateRecycleAction(
    private val scope: CoroutineScope,
    private val productIdDelegate: MutableState<Long?>,
    private val reasonDelegate: MutableState<String>,
    private val showCreateDelegate: MutableState<Boolean>,
    private val loadingDelegate: MutableState<Boolean>,
    private val itemsDelegate: MutableState<List<RecycleItem>>,
    private val errorDelegate: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                // A null product id ends the coroutine quietly, with no request sent and no error
                // set.
                val pid = getRecycleProductId(productIdDelegate) ?: return@launch
                // The reason is trimmed and sent as null when blank, so "  " becomes null and "
                // worn " becomes "worn".
                LaokApiClient.shared.createRecycle(pid, getRecycleReason(reasonDelegate).trim().takeIf { it.isNotBlank() })
                // These resets run only after createRecycle returns, so a failed request keeps the
                // form open with the typed reason.
                setRecycleShowCreate(showCreateDelegate, false)
                setRecycleReason(reasonDelegate, "")
                reloadRecycle(scope, loadingDelegate, itemsDelegate, errorDelegate)
            } catch (e: Exception) {
                setRecycleError(errorDelegate, e.message)
            }
        }
    }
}
