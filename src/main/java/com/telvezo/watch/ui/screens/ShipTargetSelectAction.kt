/*
 * Click handler that sets the given shipment as ship target and clears any tracking number left
 * from an earlier entry.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.ShipmentItem

private class ShipTargetSelectAction(
    private val item: ShipmentItem,
    private val shipTarget: MutableState<ShipmentItem?>,
    private val trackingNo: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        shipTarget.value = item
        trackingNo.value = ""
    }
}
