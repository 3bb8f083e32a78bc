/*
 * Writes each edited cost text into shared state as-is; submitRepair parses it later.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class RepairScreenCostChange(private val cost: MutableState<String>) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        cost.value = it
    }
}
