/*
 * Stores each new period-start text unchanged, and trimming happens at creation.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class StatementPeriodStartChanged(private val periodStart: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        periodStart.value = it
    }
}
