/*
 * Callback that writes the given text, unparsed, into filterMaxSale.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class SetMaxSaleFilterAction(
    private val filterMaxSale: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        filterMaxSale.value = it
    }
}
