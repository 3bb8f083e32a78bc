/*
 * Writes each edited product name into shared state; submitRepair trims it before building the
 * request.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class RepairScreenProductNameChange(private val productName: MutableState<String>) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        productName.value = it
    }
}
