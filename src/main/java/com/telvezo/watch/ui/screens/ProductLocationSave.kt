/*
 * Saves the edited location for one row. It sends the trimmed text under the row's productId,
 * closes the editor, then reloads the list through the captured scope, not the passed-in one.
 * Failures are written to errorDelegate.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LocationRow
import com.telvezo.watch.network.updateProductLocation

import kotlinx.coroutines.CoroutineScope

internal class ProductLocationSave(
    private val target: LocationRow,
    private val locationText: MutableState<String>,
    private val editTarget: MutableState<LocationRow?>,
    private val scope: CoroutineScope,
    private val loadingDelegate: MutableState<Boolean>,
    private val itemsDelegate: MutableState<List<LocationRow>>,
    private val errorDelegate: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        try {
            // Rows without a product id cannot be updated
            val pid = target.productId ?: return
            // If this call throws, the outer catch records the error and the editor stays open
            // with its text.
            LaokApiClient.shared.updateProductLocation(locationText.value.trim(), pid)
            try {
                // The editor closes before the reload starts, so a reload failure still leaves it
                // closed.
                editTarget.value = null
                reloadProductLocation(scope, loadingDelegate, itemsDelegate, errorDelegate)
            } catch (e: Exception) {
                errorDelegate.value = e.message
            }
        } catch (e: Exception) {
            errorDelegate.value = e.message
        }
    }
}
