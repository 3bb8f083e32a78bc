/*
 * Click handler that, in a coroutine on the given scope, sends a pledge built from the form states
 * to LaokApiClient.shared. It then closes and clears the form and calls reloadPledges with the
 * shared loading, items and error states; any exception's message goes into error.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.PledgeCreateReq
import com.telvezo.watch.network.PledgeItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PledgeCreateClick(
    private val scope: CoroutineScope,
    private val productId: MutableState<Long?>,
    private val pledgor: MutableState<String>,
    private val amount: MutableState<String>,
    private val remark: MutableState<String>,
    private val showCreate: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val items: MutableState<List<PledgeItem>>,
    private val error: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                // Nothing to submit until a product is chosen.
                val pid = productId.value ?: return@launch
                LaokApiClient.shared.createPledge(
                    PledgeCreateReq(
                        productId = pid,
                        pledgorName = pledgor.value.trim(),
                        amount = amount.value.toDoubleOrNull(),
                        remark = remark.value.trim().ifBlank { null }
                    )
                )
                // These resets run only after createPledge returns without throwing, so a failed
                // request keeps the form open with the typed values intact.
                showCreate.value = false
                pledgor.value = ""
                amount.value = ""
                remark.value = ""
                reloadPledges(scope, loading, items, error)
            } catch (e: Exception) {
                // The message may be null, in which case any earlier error text is cleared.
                error.value = e.message
            }
        }
    }
}
