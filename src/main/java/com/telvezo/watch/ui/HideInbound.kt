/*
 * Sets the shared showInbound state to false, hiding whatever reads it.
 */
package com.telvezo.watch.ui

import androidx.compose.runtime.MutableState

internal class HideInbound(
    private val showInbound: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showInbound.value = false
    }
}
