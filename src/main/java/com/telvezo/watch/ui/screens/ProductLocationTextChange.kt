/*
 * Copies each edit from the location field into the shared text that ProductLocationSave reads.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class ProductLocationTextChange(
    private val locationText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        locationText.value = text
    }
}
