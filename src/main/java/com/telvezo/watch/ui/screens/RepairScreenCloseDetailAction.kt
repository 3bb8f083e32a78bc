/*
 * Clears the selected repair to null; composables reading this shared state recompose without a
 * detail target.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.RepairItem

internal class RepairScreenCloseDetailAction(private val detailTarget: MutableState<RepairItem?>) : Function0<Unit> {
    override operator fun invoke() {
        detailTarget.value = null
    }
}
