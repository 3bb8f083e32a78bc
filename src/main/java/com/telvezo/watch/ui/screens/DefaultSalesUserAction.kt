/*
 * Marks a product as the lock target and preselects a sales user from the staff list held in the
 * meta state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.network.LaokMeta

private class DefaultSalesUserAction(
    private val product: ProductItem,
    private val lockTarget: MutableState<ProductItem?>,
    private val metaState: MutableState<LaokMeta?>,
    private val salesUserId: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        lockTarget.value = product
        val me = AuthStore.adminUserId()
        val staff = metaState.value?.staffUsers ?: emptyList()
        // A null admin id or no match picks the first staff id; with no staff, the admin id itself
        // is kept.
        salesUserId.value =
            staff.find { me == null || it.id == me }?.id ?: staff.firstOrNull()?.id ?: me
    }
}
