/*
 * Writes each edited remark into shared state; submitRepair trims it and sends null when blank.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class RepairScreenRemarkChange(private val remark: MutableState<String>) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        remark.value = it
    }
}
