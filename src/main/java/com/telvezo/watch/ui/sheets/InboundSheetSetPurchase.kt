/*
 * Stores the purchase price as raw text in purchaseState. It is not converted to a number here.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetPurchase(private val purchaseState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        purchaseState.value = value
    }
}
