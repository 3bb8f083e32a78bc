/*
 * Writes the recycle photo URL string into its state unchanged. Any splitting or checking happens
 * somewhere other than here.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

internal class InboundSheetSetRecyclePhotoUrls(private val recyclePhotoUrlsState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        recyclePhotoUrlsState.value = value
    }
}
