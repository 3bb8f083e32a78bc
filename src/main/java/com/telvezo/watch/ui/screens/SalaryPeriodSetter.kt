/*
 * Writes each period string it receives into the shared period state, replacing the previous
 * value.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class SalaryPeriodSetter(
    private val period: MutableState<String>
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        period.value = it
    }
}
