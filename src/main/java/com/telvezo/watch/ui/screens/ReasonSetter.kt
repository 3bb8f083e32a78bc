/*
 * Callback that writes each received string into the shared reason state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class ReasonSetter(
    private val reason: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        reason.value = it
    }
}
