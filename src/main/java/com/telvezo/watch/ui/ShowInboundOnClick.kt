/*
 * Sets the shared showInbound state to true, showing whatever reads it.
 */
package com.telvezo.watch.ui

import androidx.compose.runtime.MutableState

internal class ShowInboundOnClick(
    private val showInbound: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showInbound.value = true
    }
}
