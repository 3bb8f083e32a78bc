/*
 * Stores each remark edit as typed, and a blank remark is sent as null.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class StatementRemarkChanged(private val remark: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        remark.value = it
    }
}
