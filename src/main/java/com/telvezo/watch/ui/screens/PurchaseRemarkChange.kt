/*
 * Text-change callback that writes each new string straight into the shared remark state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class PurchaseRemarkChange(
    private val remark: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(t: String) {
        remark.value = t
    }
}
