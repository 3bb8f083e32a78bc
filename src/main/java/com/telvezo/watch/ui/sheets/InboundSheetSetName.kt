/*
 * Writes each name string it receives into nameState, replacing the previous value.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetName(private val nameState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        nameState.value = value
    }
}
