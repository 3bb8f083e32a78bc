/*
 * Stores the recycle time text exactly as received. Its format is not checked here.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetRecycleTime(private val recycleTimeState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        recycleTimeState.value = value
    }
}
