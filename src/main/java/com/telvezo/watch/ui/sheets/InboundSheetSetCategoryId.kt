/*
 * Stores each chosen category id in a non-null Long state, replacing the previous one.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetCategoryId(private val categoryIdState: MutableState<Long>) : (Long) -> Unit {
    override fun invoke(id: Long) {
        categoryIdState.value = id
    }
}
