/*
 * Callable that sets a shared step state to 1 when invoked.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class SetStepOne(private val step: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        step.value = 1
    }
}
