/*
 * Stores each chosen unit id in a non-null Long state, replacing the previous selection.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetUnitId(private val unitIdState: MutableState<Long>) : (Long) -> Unit {
    override fun invoke(id: Long) {
        unitIdState.value = id
    }
}
