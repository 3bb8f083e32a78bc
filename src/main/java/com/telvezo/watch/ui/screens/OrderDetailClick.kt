/*
 * Click handler that publishes its captured order item into the shared detail state.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

import com.telvezo.watch.network.SaleOrderItem

internal class OrderDetailClick(
    private val item: SaleOrderItem,
    private val detail: MutableState<SaleOrderItem?>
) : () -> Unit {
    override fun invoke() {
        detail.value = item
    }
}
