/*
 * Bundles the sheet's form state holders into a no-argument callback that runs submitInbound when
 * invoked, so it can be handed to a button as its click action. The holders themselves are passed
 * rather than their values, so each invocation works with whatever the form holds at that moment.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Arguments reach submitInbound by position, so the constructor order must match its parameter
 * order; swapping two MutableState<String> fields still compiles but sends each value into the
 * other's slot.
 */
internal class InboundAndListSubmit(
    private val scope: CoroutineScope,
    private val onDismiss: () -> Unit,
    private val name: MutableState<String>,
    private val message: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val barCode: MutableState<String>,
    private val purchase: MutableState<String>,
    private val sale: MutableState<String>,
    private val peerPrice: MutableState<String>,
    private val count: MutableState<String>,
    private val condition: MutableState<String>,
    private val location: MutableState<String>,
    private val remark: MutableState<String>,
    private val categoryId: MutableState<Long?>,
    private val unitId: MutableState<Long?>,
    private val warehouseId: MutableState<Long?>,
    private val supplierId: MutableState<Long?>,
    private val recycler: MutableState<String>,
    private val productAttribute: MutableState<String>,
    private val brand: MutableState<String>,
    private val billNo: MutableState<String>,
    private val recycleType: MutableState<String>,
    private val recycleTime: MutableState<String>,
    private val recyclePhotoUrls: MutableState<String>,
    private val displayImageUrls: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The trailing true is a fixed flag this class always supplies, and nothing here lets a
        // caller change it.
        submitInbound(
            scope,
            onDismiss,
            name,
            message,
            loading,
            barCode,
            purchase,
            sale,
            peerPrice,
            count,
            condition,
            location,
            remark,
            categoryId,
            unitId,
            warehouseId,
            supplierId,
            recycler,
            productAttribute,
            brand,
            billNo,
            recycleType,
            recycleTime,
            recyclePhotoUrls,
            displayImageUrls,
            true,
        )
    }
}
