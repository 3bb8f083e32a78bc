/*
 * Adapts setRecycleReason to a (String) -> Unit callback bound to one reason state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class SetRecycleReason(
    private val reasonDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        setRecycleReason(reasonDelegate, it)
    }
}
