/*
 * Stores the peer price as raw text in peerPriceState. It is not converted to a number here.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetPeerPrice(private val peerPriceState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        peerPriceState.value = value
    }
}
