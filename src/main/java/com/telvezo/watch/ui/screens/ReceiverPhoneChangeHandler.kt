/*
 * Text-field change callback that stores each edited value in the receiver-phone state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class ReceiverPhoneChangeHandler(
    private val receiverPhone: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        receiverPhone.value = it
    }
}
