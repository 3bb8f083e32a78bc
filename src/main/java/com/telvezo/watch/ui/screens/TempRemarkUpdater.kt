/*
 * Callback that writes the remark text into the shared state as typed, without trimming.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class TempRemarkUpdater(private val remarkState: MutableState<String>) : (String) -> Unit {
    override fun invoke(remark: String) {
        remarkState.value = remark
    }
}
