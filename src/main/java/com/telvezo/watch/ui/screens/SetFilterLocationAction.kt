/*
 * Clears the shared location filter to null when invoked; it takes no value argument.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

class SetFilterLocationAction(
    private val filterLocation: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        filterLocation.value = null
    }
}
