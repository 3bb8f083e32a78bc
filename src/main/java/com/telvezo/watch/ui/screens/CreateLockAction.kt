/*
 * Sends a lock request for one product built from shared form state. Success clears the form, and
 * failure stores the exception message in lockMsg. Being a suspend function, it must run inside a
 * coroutine.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LaokMeta
import com.telvezo.watch.network.LockCreateReq

private class CreateLockAction(
    private val target: ProductItem,
    private val meta: MutableState<LaokMeta?>,
    private val salesUserId: MutableState<Long?>,
    private val deposit: MutableState<String>,
    private val expected: MutableState<String>,
    private val lockRemark: MutableState<String>,
    private val voucherUrls: MutableState<String>,
    private val lockTarget: MutableState<ProductItem?>,
    private val lockMsg: MutableState<String?>
) {
    suspend operator fun invoke() {
        try {
            // A non-numeric product id ends the call silently, with no request and no change to
            // the form or lockMsg.
            val pid = target.id.toLongOrNull() ?: return
            val users = meta.value?.staffUsers
            // Falls back to the logged-in admin when no matching staff user is selected
            val staffName = users?.find { it.id == salesUserId.value }?.name ?: AuthStore.adminNickname()
            LaokApiClient.shared.createLock(
                LockCreateReq(
                    pid,
                    deposit.value.toDoubleOrNull(),
                    expected.value.toDoubleOrNull(),
                    lockRemark.value.trim().ifBlank { null },
                    salesUserId.value,
                    staffName,
                    voucherUrls.value.trim().ifBlank { null }
                )
            )
            // Reached only when createLock returns without throwing.
            lockTarget.value = null
            deposit.value = ""
            expected.value = ""
            lockRemark.value = ""
            voucherUrls.value = ""
            lockMsg.value = null
        } catch (e: Exception) {
            // The inputs are kept so the request can be retried.
            lockMsg.value = e.message
        }
    }
}
