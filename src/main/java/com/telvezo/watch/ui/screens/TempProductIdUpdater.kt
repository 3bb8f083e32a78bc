/*
 * Callback that stores the chosen product ID in the shared state, replacing any earlier selection.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class TempProductIdUpdater(private val productIdState: MutableState<Long?>) : (Long) -> Unit {
    override fun invoke(productId: Long) {
        productIdState.value = productId
    }
}
