/*
 * Turns a submit click into a coroutine. invoke launches on the given scope and hands the scope
 * and every held form, list and status state to submitRepair. The click returns at once while
 * creation and refresh run asynchronously.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.RepairItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RepairScreenSubmitAction(private val scope: CoroutineScope, private val productName: MutableState<String>, private val issue: MutableState<String>, private val customerName: MutableState<String>, private val cost: MutableState<String>, private val remark: MutableState<String>, private val showCreate: MutableState<Boolean>, private val loading: MutableState<Boolean>, private val tab: MutableState<String>, private val items: MutableState<List<RepairItem>>, private val error: MutableState<String?>) : Function0<Unit> {
    override operator fun invoke() {
        // Each invocation launches its own coroutine, so two quick clicks run submitRepair twice.
        scope.launch {
            submitRepair(scope, productName, issue, customerName, cost, remark, showCreate, loading, tab, items, error)
        }
    }
}
