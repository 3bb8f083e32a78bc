/*
 * Adapts setRecycleProductId to a (Long) -> Unit callback bound to one product-id state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class SetRecycleProductId(
    private val productIdDelegate: MutableState<Long?>
) : (Long) -> Unit {
    override fun invoke(it: Long) {
        setRecycleProductId(productIdDelegate, it)
    }
}
