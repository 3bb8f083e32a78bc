/*
 * Callback that copies the given string unchanged into the brand filter state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class SetBrandFilterAction(
    private val filterBrand: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        filterBrand.value = it
    }
}
