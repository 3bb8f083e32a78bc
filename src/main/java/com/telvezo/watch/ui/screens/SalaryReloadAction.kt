/*
 * Wraps a salary reload as a no-argument callback: each invocation passes the scope and the
 * loading, period, items and error states to reloadSalary, so callers need no access to that state
 * themselves.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.SalaryItem
import kotlinx.coroutines.CoroutineScope

internal class SalaryReloadAction(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val period: MutableState<String>,
    private val items: MutableState<List<SalaryItem>>,
    private val error: MutableState<String?>
) : Function0<Unit> {

    override fun invoke() {
        reloadSalary(scope, loading, period, items, error)
    }
}
