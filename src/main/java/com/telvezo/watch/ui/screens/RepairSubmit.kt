package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.RepairCreateReq
import com.telvezo.watch.network.RepairItem
import kotlinx.coroutines.CoroutineScope

internal suspend fun submitRepair(scope: CoroutineScope, productNameDelegate: MutableState<String>, issueDelegate: MutableState<String>, customerNameDelegate: MutableState<String>, costDelegate: MutableState<String>, remarkDelegate: MutableState<String>, showCreateDelegate: MutableState<Boolean>, loadingDelegate: MutableState<Boolean>, tabDelegate: MutableState<String>, itemsDelegate: MutableState<List<RepairItem>>, errorDelegate: MutableState<String?>) {
    try {
        // Optional fields that are blank after trimming are sent as null.
        val req = RepairCreateReq(
                productNameDelegate.value.trim(),
                issueDelegate.value.trim(),
                customerNameDelegate.value.trim().ifBlank { null },
                costDelegate.value.toDoubleOrNull(),
                remarkDelegate.value.trim().ifBlank { null },
        )
        LaokApiClient.shared.createRepair(req)
        // The form is closed and cleared only after createRepair returns; if it throws, the typed
        // values stay for another try.
        showCreateDelegate.value = false
        productNameDelegate.value = ""
        customerNameDelegate.value = ""
        issueDelegate.value = ""
        costDelegate.value = ""
        remarkDelegate.value = ""
        // Reload the list so the newly created repair appears.
        reloadRepairs(scope, loadingDelegate, tabDelegate, itemsDelegate, errorDelegate)
    } catch (e: Exception) {
        // Any failure while creating or refreshing is shown as the screen's error
        errorDelegate.value = e.message
    }
}
