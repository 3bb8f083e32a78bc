/*
 * Creates a statement from the form's text states when it is invoked as a suspend function. The
 * amount is parsed first, and the request sends trimmed texts with a blank remark turned to null.
 * The form is hidden and cleared only after the call succeeds, so a failed request keeps the typed
 * values for another try.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.StatementCreateReq
import com.telvezo.watch.network.StatementItem
import kotlinx.coroutines.CoroutineScope

internal class StatementCreateAction(
    private val amountText: MutableState<String>,
    private val titleText: MutableState<String>,
    private val periodStart: MutableState<String>,
    private val periodEnd: MutableState<String>,
    private val remark: MutableState<String>,
    private val showCreate: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val items: MutableState<List<StatementItem>>,
    private val error: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        try {
            // An amount that is not a number silently aborts the creation
            val amount = amountText.value.trim().toDoubleOrNull() ?: return
            LaokApiClient.shared.createStatement(
                StatementCreateReq(
                    title = titleText.value.trim(),
                    amount = amount,
                    periodStart = periodStart.value.trim(),
                    periodEnd = periodEnd.value.trim(),
                    remark = remark.value.trim().takeIf { it.isNotBlank() },
                ),
            )
            showCreate.value = false
            titleText.value = ""
            amountText.value = ""
            periodStart.value = ""
            periodEnd.value = ""
            remark.value = ""
            // The reload gets the stored scope, not the coroutineScope argument, together with the
            // same loading, items and error states.
            reloadStatements(scope, loading, items, error)
        } catch (e: Exception) {
            // A failure in the request or in the steps after it lands here, and an exception with
            // no message sets error to null.
            error.value = e.message
        }
    }
}
