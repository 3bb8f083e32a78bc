/*
 * Text-field change callback that stores each new value in the tracking-number state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class TrackingNoChangeHandler(
    private val trackingNo: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        trackingNo.value = it
    }
}
