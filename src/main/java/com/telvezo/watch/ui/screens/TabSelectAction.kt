/*
 * Tab click handler that writes its index into the shared selected-tab state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class TabSelectAction(
    private val idx: Int,
    private val tabDelegate: MutableState<Int>,
) : () -> Unit {
    override operator fun invoke() {
        tabDelegate.value = idx
    }
}
