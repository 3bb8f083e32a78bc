/*
 * Text-change callback that writes each new value straight into the remark state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class PledgeRemarkSetter(private val remark: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        remark.value = it
    }
}
