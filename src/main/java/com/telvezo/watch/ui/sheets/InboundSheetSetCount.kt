/*
 * Writes the count text into countState exactly as typed. It is not parsed here.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetCount(private val countState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        countState.value = value
    }
}
