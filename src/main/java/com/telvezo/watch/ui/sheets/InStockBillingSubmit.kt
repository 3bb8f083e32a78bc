/*
 * Checks the in-stock billing form held in Compose state and submits a one-unit sale order through
 * LaokApiClient.shared.createSaleOrder. While the call runs, loading is true. Success shows the
 * returned order id and dismisses the sheet, and failure shows the exception message.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.SaleOrderReq

internal suspend fun submitInStockBilling(onDismiss: () -> Unit, productId: MutableState<Long?>, customerId: MutableState<Long?>, message: MutableState<String?>, loading: MutableState<Boolean>, price: MutableState<String>, deposit: MutableState<String>, remark: MutableState<String>, barCode: MutableState<String>, orderType: MutableState<String>, salesUserId: MutableState<Long?>, saleTime: MutableState<String>, paymentVoucherUrls: MutableState<String>) {
    // Product is checked before customer, so with neither chosen only the product prompt shows.
    // Nothing is sent and loading stays untouched.
    val pid = productId.value ?: run { message.value = "请选择商品"; return }
    val cid = customerId.value ?: run { message.value = "请选择客户"; return }
    // Clearing message drops any earlier prompt or error before the request starts.
    loading.value = true; message.value = null
    // The finally block resets loading whether the order succeeds or throws.
    try {
        // Blank optional text fields are sent as null
        val orderId = LaokApiClient.shared.createSaleOrder(
            SaleOrderReq(
                customerId = cid,
                productId = pid,
                count = 1.0,
                productPrice = price.value.toDoubleOrNull(),
                depositPrice = deposit.value.toDoubleOrNull(),
                remark = remark.value.takeUnless { it.isBlank() },
                barCode = barCode.value.takeUnless { it.isBlank() },
                orderType = orderType.value,
                salesUserId = salesUserId.value,
                saleTime = saleTime.value.takeUnless { it.isBlank() },
                paymentVoucherUrls = paymentVoucherUrls.value.takeUnless { it.isBlank() },
            )
        )
        message.value = "开单成功 · #$orderId"; onDismiss()
    } catch (e: Exception) { message.value = e.message } finally { loading.value = false }
}
