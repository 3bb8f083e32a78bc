/*
 * Writes each remark string it receives into remarkState, replacing the previous one.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetRemark(private val remarkState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        remarkState.value = value
    }
}
