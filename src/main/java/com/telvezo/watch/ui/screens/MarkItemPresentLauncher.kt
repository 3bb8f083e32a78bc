/*
 * Wraps markItemPresentAndReload as a no-argument callback bound to one check and one line, so it
 * can be handed out as a () -> Unit handler.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LocationCheckDetail
import com.telvezo.watch.network.LocationCheckItem
import com.telvezo.watch.network.LocationCheckLine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MarkItemPresentLauncher(
    private val scope: CoroutineScope,
    private val check: LocationCheckItem,
    private val line: LocationCheckLine,
    private val detailState: MutableState<LocationCheckDetail?>,
    private val loadingState: MutableState<Boolean>,
    private val tabState: MutableState<Int>,
    private val checksState: MutableState<List<LocationCheckItem>>,
    private val errorState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Returns immediately. The mark, detail refetch and reload run in a new coroutine in
        // scope, and scope is also passed down for the reload.
        scope.launch {
            markItemPresentAndReload(
                scope, check, line, detailState, loadingState,
                tabState, checksState, errorState
            )
        }
    }
}
