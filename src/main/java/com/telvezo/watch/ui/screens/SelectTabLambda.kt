/*
 * Callback that, when invoked, writes its fixed index idx into tabState.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectTabLambda(
    private val idx: Int,
    private val tabState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        tabState.value = idx
    }
}
