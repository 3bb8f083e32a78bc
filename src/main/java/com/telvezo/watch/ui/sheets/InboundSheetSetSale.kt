/*
 * Stores the sale price as raw text in saleState. It is not parsed here.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetSale(private val saleState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        saleState.value = value
    }
}
