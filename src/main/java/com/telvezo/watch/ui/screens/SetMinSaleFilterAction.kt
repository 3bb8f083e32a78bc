/*
 * Callback that writes the given text, unparsed, into filterMinSale.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class SetMinSaleFilterAction(
    private val filterMinSale: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        filterMinSale.value = it
    }
}
