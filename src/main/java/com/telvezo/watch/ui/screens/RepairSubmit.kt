/*
 * Sends the create-repair form through the shared API client. On success it hides the form, clears
 * every field and calls reloadRepairs with the tab, list and status states.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.RepairCreateReq
import com.telvezo.watch.network.RepairItem
import kotlinx.coroutines.CoroutineScope

internal suspend fun submitRepair(scope: CoroutineScope, productName: MutableState<String>, issue: MutableState<String>, customerName: MutableState<String>, cost: MutableState<String>, remark: MutableState<String>, showCreate: MutableState<Boolean>, loading: MutableState<Boolean>, tab: MutableState<String>, items: MutableState<List<RepairItem>>, error: MutableState<String?>) {
    try {
        // Optional fields become null when blank; cost "12.5" parses to 12.5, while "" or "abc"
        // gives null.
        val req = RepairCreateReq(
                productName.value.trim(),
                issue.value.trim(),
                customerName.value.trim().ifBlank { null },
                cost.value.toDoubleOrNull(),
                remark.value.trim().ifBlank { null },
        )
        LaokApiClient.shared.createRepair(req)
        // Reached only if createRepair returns, so a failed create leaves the form open with its
        // input intact.
        showCreate.value = false
        productName.value = ""
        customerName.value = ""
        issue.value = ""
        cost.value = ""
        remark.value = ""
        // Runs after the fields are cleared, so a failed reload still leaves an empty, closed
        // form.
        reloadRepairs(scope, loading, tab, items, error)
    } catch (e: Exception) {
        // Any failure while creating or refreshing is shown as the screen's error
        error.value = e.message
    }
}
