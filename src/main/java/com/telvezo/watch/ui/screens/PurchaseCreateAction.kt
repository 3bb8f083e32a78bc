/*
 * Submits a new purchase request built from the form's text state inside a coroutine. On success
 * it hides the create form, clears the fields and reloads the list with the same scope and states.
 * Any exception's message goes into the error state instead.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.PurchaseCreateReq
import com.telvezo.watch.network.PurchaseItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PurchaseCreateAction(
    private val scope: CoroutineScope,
    private val name: MutableState<String>,
    private val price: MutableState<String>,
    private val remark: MutableState<String>,
    private val showCreate: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val items: MutableState<List<PurchaseItem>>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                // Name and remark are trimmed, and a blank remark is sent as null. A price that
                // does not parse as a Double is sent as null rather than failing.
                LaokApiClient.shared.createPurchase(
                    PurchaseCreateReq(
                        productName = name.value.trim(),
                        targetPrice = price.value.toDoubleOrNull(),
                        remark = remark.value.trim().takeIf { it.isNotBlank() },
                    ),
                )
                // These steps run only after createPurchase returns without throwing, so a failed
                // request keeps the form open with the user's input intact.
                showCreate.value = false
                name.value = ""
                price.value = ""
                remark.value = ""
                reloadPurchases(scope, loading, items, error)
            } catch (e: Exception) {
                error.value = e.message
            }
        }
    }
}
