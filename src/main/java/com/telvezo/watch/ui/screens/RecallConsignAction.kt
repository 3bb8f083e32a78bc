/*
 * A no-argument callback bound to one item; calling it launches recallAndReload in the captured
 * scope with the shared states.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.ConsignItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RecallConsignAction(
    private val scope: CoroutineScope,
    private val item: ConsignItem,
    private val loading: MutableState<Boolean>,
    private val items: MutableState<List<ConsignItem>>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override operator fun invoke() {
        // Returns at once; the recall and reload finish asynchronously.
        scope.launch { recallAndReload(item, scope, loading, items, error) }
    }
}
