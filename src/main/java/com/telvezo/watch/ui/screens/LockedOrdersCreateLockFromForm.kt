/*
 * Submits the lock-creation form by reading the chosen product, sales user and text fields from
 * Compose state and sending one create request. On success it hides the form, clears its fields
 * and reloads the lock list with the same state holders. Any exception's message goes to
 * errorState instead.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LaokMeta
import com.telvezo.watch.network.LockCreateReq
import com.telvezo.watch.network.LockItem
import kotlinx.coroutines.CoroutineScope

internal suspend fun createLockFromForm(
    productIdState: MutableState<Long?>,
    metaState: MutableState<LaokMeta?>,
    salesUserIdState: MutableState<Long?>,
    depositState: MutableState<String>,
    expectedState: MutableState<String>,
    remarkState: MutableState<String>,
    voucherUrlsState: MutableState<String>,
    showCreateState: MutableState<Boolean>,
    scope: CoroutineScope,
    loadingState: MutableState<Boolean>,
    timePresetState: MutableState<LockTimePreset>,
    filterLockerUserIdState: MutableState<Long?>,
    locksState: MutableState<List<LockItem>>,
    errorState: MutableState<String?>
) {
    try {
        // With no product selected, it returns before any request, and no state changes, not even
        // the error.
        val productId = productIdState.value ?: return
        // Falls back to the admin's nickname when the selected sales user is not among the staff users.
        val lockerName = metaState.value?.staffUsers
            ?.firstOrNull { it.id == salesUserIdState.value }
            ?.name
            ?: AuthStore.adminNickname()
        // Unparseable amounts become null: "12.5" gives 12.5, but "12,5" or "" gives null. Blank
        // remark and voucher text are sent as null.
        LaokApiClient.shared.createLock(
            LockCreateReq(
                productId,
                depositState.value.toDoubleOrNull(),
                expectedState.value.toDoubleOrNull(),
                remarkState.value.trim().ifBlank { null },
                salesUserIdState.value,
                lockerName,
                voucherUrlsState.value.trim().ifBlank { null }
            )
        )
        // The form resets only after createLock returns, so a failed request keeps the user's
        // input for another try.
        showCreateState.value = false
        depositState.value = ""
        expectedState.value = ""
        remarkState.value = ""
        voucherUrlsState.value = ""
        reloadLocks(scope, loadingState, timePresetState, filterLockerUserIdState, locksState, errorState)
    } catch (e: Exception) {
        errorState.value = e.message
    }
}
