/*
 * Writes the recycler text into recyclerState, replacing whatever was there before, with no
 * checks.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetRecycler(private val recyclerState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        recyclerState.value = value
    }
}
