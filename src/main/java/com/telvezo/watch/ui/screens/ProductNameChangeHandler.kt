/*
 * Text-field change callback that writes each new value into the product-name state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class ProductNameChangeHandler(
    private val productName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        productName.value = it
    }
}
