/*
 * Callback that overwrites the held share-URL state with each received string.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class ShareUrlUpdater(private val shareUrl: MutableState<String>) : (String) -> Unit {
    override fun invoke(
        it: String,
    ) {
        shareUrl.value = it
    }
}
