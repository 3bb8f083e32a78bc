/*
 * Creates a temporary stock entry for the selected product in a coroutine. On success it clears
 * the show-create flag, empties the remark and reloads the temporary warehouse list through the
 * same states.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.TempStockItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TempStockCreateAction(
    private val scope: CoroutineScope,
    private val productIdState: MutableState<Long?>,
    private val remarkState: MutableState<String>,
    private val showCreateState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val itemsState: MutableState<List<TempStockItem>>,
    private val errorState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                // With no product selected, the coroutine ends quietly and leaves the flag and
                // remark as they were.
                val productId = productIdState.value ?: return@launch
                LaokApiClient.shared.createTempStock(
                    productId,
                    remarkState.value.trim().takeIf { it.isNotBlank() }
                )
                showCreateState.value = false
                remarkState.value = ""
                reloadTempWarehouse(scope, loadingState, itemsState, errorState)
            } catch (e: Exception) {
                // On failure the create flag and remark are kept, and only the exception message
                // is stored.
                errorState.value = e.message
            }
        }
    }
}
