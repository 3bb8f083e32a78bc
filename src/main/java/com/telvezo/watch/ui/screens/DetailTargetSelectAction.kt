/*
 * Click handler that, when invoked, makes the given shipment the current detail target in Compose
 * state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.ShipmentItem

private class DetailTargetSelectAction(
    private val item: ShipmentItem,
    private val detailTarget: MutableState<ShipmentItem?>,
) : () -> Unit {
    override fun invoke() {
        detailTarget.value = item
    }
}
