/*
 * Creates a location check from the chosen location on the given coroutine scope, then refreshes
 * the list and opens the new check. It shares the error, message, tab, loading, list and detail
 * states with the screen, and raises the creating flag only for the network call.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LocationCheckDetail
import com.telvezo.watch.network.LocationCheckItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CreateLocationCheckAction(
    private val scope: CoroutineScope,
    private val createLocation: MutableState<String>,
    private val error: MutableState<String?>,
    private val creating: MutableState<Boolean>,
    private val msg: MutableState<String?>,
    private val tab: MutableState<Int>,
    private val loading: MutableState<Boolean>,
    private val checks: MutableState<List<LocationCheckItem>>,
    private val detail: MutableState<LocationCheckDetail?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val loc = readCreateLocation(createLocation).trim()
            // The location is trimmed first, so "  A1 " is sent as "A1". A value of only spaces
            // stops here with an error, before the creating flag is raised.
            if (loc.isBlank()) {
                setError(error, "请选择盘点位置")
                return@launch
            }
            setCreating(creating, true)
            try {
                val id = LaokApiClient.shared.createLocationCheck(loc)
                setMsg(msg, "已创建盘点 · #$id")
                setError(error, null)
                // The tab is set to 0 before the reload, which is given that same tab state.
                setTab(tab, 0)
                reloadLocationChecks(scope, loading, tab, checks, error)
                // The detail is opened by the id the server returned, not by a list entry.
                openDetail(scope, detail, error, id)
            } catch (e: Exception) {
                setError(error, e.message)
            } finally {
                // The flag drops whether creation succeeded or threw.
                setCreating(creating, false)
            }
        }
    }
}
