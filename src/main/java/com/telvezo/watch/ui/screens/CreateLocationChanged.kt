/*
 * Writes each newly chosen or typed location string into the shared create-location state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class CreateLocationChanged(
    private val createLocation: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(item: String) {
        setCreateLocation(createLocation, item)
    }
}
