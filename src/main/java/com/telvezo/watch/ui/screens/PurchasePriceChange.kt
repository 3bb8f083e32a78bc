/*
 * Returns a text-change callback that writes each new value into price.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal fun purchasePriceChange(price: MutableState<String>): (String) -> Unit {
    return { price.value = it }
}
