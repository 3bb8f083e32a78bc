/*
 * Writes each edited issue text into shared state; submitRepair trims it before sending.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class RepairScreenIssueChange(private val issue: MutableState<String>) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        issue.value = it
    }
}
