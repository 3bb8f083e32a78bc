/*
 * Wraps the inbound-submit call as a plain no-argument callback, so it can go anywhere a () ->
 * Unit is expected. The constructor captures the scope, the dismiss callback and every form state
 * holder, and each invoke passes them all to submitInbound. It passes the holders rather than
 * their values, so each call sees whatever the fields hold at that moment.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * This class neither reads nor writes any of these properties; it only passes them on.
 */
internal class InboundOnlySubmit(
    private val scope: CoroutineScope,
    private val onDismiss: () -> Unit,
    private val nameState: MutableState<String>,
    private val messageState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val barCodeState: MutableState<String>,
    private val purchaseState: MutableState<String>,
    private val saleState: MutableState<String>,
    private val peerPriceState: MutableState<String>,
    private val countState: MutableState<String>,
    private val conditionState: MutableState<String>,
    private val locationState: MutableState<String>,
    private val remarkState: MutableState<String>,
    private val categoryIdState: MutableState<Long?>,
    private val unitIdState: MutableState<Long?>,
    private val warehouseIdState: MutableState<Long?>,
    private val supplierIdState: MutableState<Long?>,
    private val recyclerState: MutableState<String>,
    private val productAttributeState: MutableState<String>,
    private val brandState: MutableState<String>,
    private val billNoState: MutableState<String>,
    private val recycleTypeState: MutableState<String>,
    private val recycleTimeState: MutableState<String>,
    private val recyclePhotoUrlsState: MutableState<String>,
    private val displayImageUrlsState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The argument order must match submitInbound's parameters exactly. Many of them are
        // MutableState<String>, so swapping two would still compile but send one field's text into
        // another. The final argument is always false.
        submitInbound(
            scope, onDismiss, nameState, messageState, loadingState,
            barCodeState, purchaseState, saleState, peerPriceState, countState,
            conditionState, locationState, remarkState, categoryIdState, unitIdState,
            warehouseIdState, supplierIdState, recyclerState, productAttributeState,
            brandState, billNoState, recycleTypeState, recycleTimeState,
            recyclePhotoUrlsState, displayImageUrlsState, false
        )
    }
}
