/*
 * Callback that overwrites the held share-title state with each received string.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class ShareTitleUpdater(private val shareTitle: MutableState<String>) : (String) -> Unit {
    override fun invoke(
        it: String,
    ) {
        shareTitle.value = it
    }
}
