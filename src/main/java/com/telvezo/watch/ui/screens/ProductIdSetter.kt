/*
 * Callback that stores a chosen product id into shared state, replacing any earlier id.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class ProductIdSetter(
    private val productId: MutableState<Long?>,
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        productId.value = id
    }
}
