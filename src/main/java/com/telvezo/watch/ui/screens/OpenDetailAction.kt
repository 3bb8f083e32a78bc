/*
 * Binds one location check to a click action that loads its detail into the shared detail state on
 * the given scope.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LocationCheckDetail
import com.telvezo.watch.network.LocationCheckItem
import kotlinx.coroutines.CoroutineScope

internal class OpenDetailAction(
    private val check: LocationCheckItem,
    private val scope: CoroutineScope,
    private val detail: MutableState<LocationCheckDetail?>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Only the check's id is passed on; errors go to the shared error state.
        openDetail(scope, detail, error, check.id)
    }
}
