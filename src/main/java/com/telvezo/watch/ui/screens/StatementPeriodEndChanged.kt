/*
 * Stores each new period-end text unchanged, and trimming happens at creation.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class StatementPeriodEndChanged(private val periodEnd: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        periodEnd.value = it
    }
}
