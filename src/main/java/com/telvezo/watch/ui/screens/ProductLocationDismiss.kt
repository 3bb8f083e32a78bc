/*
 * Closes the location editor by clearing the row being edited.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LocationRow

internal class ProductLocationDismiss(
    private val editTarget: MutableState<LocationRow?>,
) : () -> Unit {
    override fun invoke() {
        editTarget.value = null
    }
}
