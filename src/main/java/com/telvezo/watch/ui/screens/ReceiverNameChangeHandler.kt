/*
 * Text-field change callback that stores each edited value in the receiver-name state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class ReceiverNameChangeHandler(
    private val receiverName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        receiverName.value = it
    }
}
