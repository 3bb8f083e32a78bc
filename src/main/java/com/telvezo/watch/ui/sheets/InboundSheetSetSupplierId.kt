/*
 * Stores each chosen supplier id in a non-null Long state, replacing the previous selection.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetSupplierId(private val supplierIdState: MutableState<Long>) : (Long) -> Unit {
    override fun invoke(id: Long) {
        supplierIdState.value = id
    }
}
