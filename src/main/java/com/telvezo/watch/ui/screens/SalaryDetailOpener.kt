/*
 * When invoked, stores the bound salary item in the shared detail state, replacing any item
 * already there.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.SalaryItem

internal class SalaryDetailOpener(
    private val item: SalaryItem,
    private val detail: MutableState<SalaryItem?>
) : Function0<Unit> {

    override fun invoke() {
        detail.value = item
    }
}
