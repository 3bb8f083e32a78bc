/*
 * Callback that overwrites the held shop-name state with each received string.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class ShopNameUpdater(private val shopName: MutableState<String>) : (String) -> Unit {
    override fun invoke(
        it: String,
    ) {
        shopName.value = it
    }
}
