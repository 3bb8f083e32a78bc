/*
 * Stores the chosen tab key in shared state, which submitRepair later passes on to reloadRepairs.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class RepairScreenTabSelector(private val tab: MutableState<String>) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        tab.value = it
    }
}
