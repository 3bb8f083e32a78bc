/*
 * Writes each edit of the remark field straight into the shared remark state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class StartShoudanDialogRemarkChanged(
    private val remark: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        remark.value = it
    }
}
