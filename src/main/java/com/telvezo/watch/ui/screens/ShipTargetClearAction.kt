/*
 * Clears the shipping target and empties the tracking number in one call, so the next selected
 * target never starts with a leftover tracking number.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.ShipmentItem

internal class ShipTargetClearAction(
    private val shipTarget: MutableState<ShipmentItem?>,
    private val trackingNo: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        shipTarget.value = null
        trackingNo.value = ""
    }
}
