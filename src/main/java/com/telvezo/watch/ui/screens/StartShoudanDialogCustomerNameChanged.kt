/*
 * Stores each edit to the manually typed customer name in shared dialog state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class StartShoudanDialogCustomerNameChanged(
    private val customerNameManual: MutableState<String>,
    private val customerId: MutableState<Long?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        customerNameManual.value = it
        // A blank name, including one of only whitespace, drops any selected customer id.
        if (it.isBlank()) {
            customerId.value = null
        }
    }
}
