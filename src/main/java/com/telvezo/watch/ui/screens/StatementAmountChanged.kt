/*
 * Stores each typed amount text as is, and parsing waits until creation.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class StatementAmountChanged(private val amountText: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        amountText.value = it
    }
}
