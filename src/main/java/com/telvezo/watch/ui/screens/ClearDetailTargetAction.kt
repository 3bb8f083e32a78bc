/*
 * Callback that resets the shared detail-target state to null when invoked.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.ShipmentItem

internal class ClearDetailTargetAction(
    private val detailTarget: MutableState<ShipmentItem?>,
) : () -> Unit {
    override fun invoke() {
        detailTarget.value = null
    }
}
