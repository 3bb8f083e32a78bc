/*
 * Stores each chosen warehouse id in a non-null Long state, replacing the previous selection.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetWarehouseId(private val warehouseIdState: MutableState<Long>) : (Long) -> Unit {
    override fun invoke(id: Long) {
        warehouseIdState.value = id
    }
}
