/*
 * Writes each bar code string it receives into barCodeState, with no checks.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetBarCode(private val barCodeState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        barCodeState.value = value
    }
}
