/*
 * Sets the shared showBilling state to true, showing whatever reads it.
 */
package com.telvezo.watch.ui

import androidx.compose.runtime.MutableState

internal class ShowBillingOnClick(
    private val showBilling: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showBilling.value = true
    }
}
