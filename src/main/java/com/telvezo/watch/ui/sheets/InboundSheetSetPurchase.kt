package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

/**
 * Purchase price stays a String here, so any input is stored unparsed.
 */
internal class InboundSheetSetPurchase(private val purchaseState: MutableState<String>) : (String) -> Unit {
    override fun invoke(p1: String) {
        purchaseState.value = p1
    }
}
