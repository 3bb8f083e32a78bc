/*
 * Sets the shared showBilling state to false, hiding whatever reads it.
 */
package com.telvezo.watch.ui

import androidx.compose.runtime.MutableState

internal class HideBilling(
    private val showBilling: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showBilling.value = false
    }
}
