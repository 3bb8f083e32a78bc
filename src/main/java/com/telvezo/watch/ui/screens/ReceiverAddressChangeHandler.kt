/*
 * Text-field change callback that stores each edited value in the receiver-address state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class ReceiverAddressChangeHandler(
    private val receiverAddress: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        receiverAddress.value = it
    }
}
