/*
 * Returns a text-change callback that writes each new value into name.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal fun purchaseNameChange(name: MutableState<String>): (String) -> Unit {
    return { name.value = it }
}
