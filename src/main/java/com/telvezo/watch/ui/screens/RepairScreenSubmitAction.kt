package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.RepairItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RepairScreenSubmitAction(private val scope: CoroutineScope, private val productNameDelegate: MutableState<String>, private val issueDelegate: MutableState<String>, private val customerNameDelegate: MutableState<String>, private val costDelegate: MutableState<String>, private val remarkDelegate: MutableState<String>, private val showCreateDelegate: MutableState<Boolean>, private val loadingDelegate: MutableState<Boolean>, private val tabDelegate: MutableState<String>, private val itemsDelegate: MutableState<List<RepairItem>>, private val errorDelegate: MutableState<String?>) : Function0<Unit> {
    override operator fun invoke() {
        // Runs in the given scope so the caller is not blocked; the same scope is passed on for
        // the reload after creation.
        scope.launch {
            submitRepair(scope, productNameDelegate, issueDelegate, customerNameDelegate, costDelegate, remarkDelegate, showCreateDelegate, loadingDelegate, tabDelegate, itemsDelegate, errorDelegate)
        }
    }
}
