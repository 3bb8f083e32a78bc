/*
 * Cancel action that records the given process in the shared cancelTarget state; it does not
 * cancel anything itself.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.BpmProcessInstanceItem

internal class MineCancel(
    private val process: BpmProcessInstanceItem,
    private val cancelTarget: MutableState<BpmProcessInstanceItem?>,
) : () -> Unit {
    override fun invoke() {
        cancelTarget.value = process
    }
}
