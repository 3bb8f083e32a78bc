/*
 * Selects this chip's location by writing it into the shared location filter, which
 * LocationChipText reads.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class SetLocationFilterAction(
    private val loc: String,
    private val filterLocation: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        filterLocation.value = loc
    }
}
