/*
 * Writes the display image URL string into its state unchanged. Any splitting or checking happens
 * somewhere other than here.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetDisplayImageUrls(private val displayImageUrlsState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        displayImageUrlsState.value = value
    }
}
