/*
 * Input callback that overwrites the location state with each value it receives, exactly as
 * LocationChangeHandler does.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

private class LocationInputHandler(private val location: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(value: String) {
        location.value = value
    }
}
