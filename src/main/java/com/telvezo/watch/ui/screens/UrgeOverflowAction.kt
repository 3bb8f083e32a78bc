package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class UrgeOverflowAction(
    private val menuExpanded: MutableState<Boolean>,
    private val overflowAction: MutableState<OverflowAction?>,
) : () -> Unit {
    /**
     * Callable handler that closes the overflow menu and records Urge as the chosen overflow
     * action.
     */
    override fun invoke() {
        menuExpanded.value = false
        overflowAction.value = OverflowAction.Urge
    }
}
