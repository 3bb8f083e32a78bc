/*
 * Callable handler that closes the overflow menu and records Delegate as the chosen overflow
 * action.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class DelegateOverflowAction(
    private val menuExpanded: MutableState<Boolean>,
    private val overflowAction: MutableState<OverflowAction?>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
        overflowAction.value = OverflowAction.Delegate
    }
}
