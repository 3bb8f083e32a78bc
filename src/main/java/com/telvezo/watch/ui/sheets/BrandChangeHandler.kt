/*
 * Change callback that copies every new text value into the brand state, replacing the old value
 * whole.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

private class BrandChangeHandler(private val brand: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(value: String) {
        brand.value = value
    }

}
