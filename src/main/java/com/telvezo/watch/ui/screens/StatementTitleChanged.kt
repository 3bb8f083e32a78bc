/*
 * Stores each title edit as typed, and the create action trims it before sending.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class StatementTitleChanged(private val titleText: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        titleText.value = it
    }
}
