/*
 * Click handler that, in a coroutine on the given scope, asks LaokApiClient.shared to release this
 * pledge by its id. It then calls reloadPledges, and stores any thrown exception's message in
 * error.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.PledgeItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PledgeReleaseClick(
    private val scope: CoroutineScope,
    private val item: PledgeItem,
    private val loading: MutableState<Boolean>,
    private val items: MutableState<List<PledgeItem>>,
    private val error: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                LaokApiClient.shared.releasePledge(item.id)
                // Runs only if the release call returned without throwing.
                reloadPledges(scope, loading, items, error)
            } catch (e: Exception) {
                error.value = e.message
            }
        }
    }
}
