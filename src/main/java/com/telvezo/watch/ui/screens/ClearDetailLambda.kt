/*
 * Function object that, when invoked, closes the shared detail by setting detailState to null.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LocationCheckDetail

internal class ClearDetailLambda(
    private val detailState: MutableState<LocationCheckDetail?>
) : () -> Unit {
    override fun invoke() {
        detailState.value = null
    }
}
