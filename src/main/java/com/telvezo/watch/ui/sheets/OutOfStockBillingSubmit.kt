/*
 * Checks the out-of-stock billing form and submits a one-unit sale order together with a new
 * listed product through LaokApiClient.shared.createOffStockSaleOrder. Validation, loading and
 * message handling follow the same sequence as the in-stock submit.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.OffStockSaleReq

internal suspend fun submitOutOfStockBilling(onDismiss: () -> Unit, name: MutableState<String>, message: MutableState<String?>, customerId: MutableState<Long?>, loading: MutableState<Boolean>, barCode: MutableState<String>, categoryId: MutableState<Long?>, unitId: MutableState<Long?>, purchase: MutableState<String>, sale: MutableState<String>, condition: MutableState<String>, remark: MutableState<String>, price: MutableState<String>, deposit: MutableState<String>) {
    // A whitespace-only name counts as missing, and a valid name is sent trimmed.
    if (name.value.isBlank()) { message.value = "请填写商品名称"; return }
    val cid = customerId.value ?: run { message.value = "请选择客户"; return }
    loading.value = true; message.value = null
    try {
        // Price fields that fail to parse, such as "12a", are sent as null rather than rejected.
        val orderId = LaokApiClient.shared.createOffStockSaleOrder(
            OffStockSaleReq(
                name = name.value.trim(),
                // Blank optional text fields are sent as null
                barCode = barCode.value.takeUnless { it.isBlank() },
                categoryId = categoryId.value,
                unitId = unitId.value,
                purchasePrice = purchase.value.toDoubleOrNull(),
                salePrice = sale.value.toDoubleOrNull(),
                condition = condition.value,
                remark = remark.value.takeIf { it.isNotBlank() },
                listed = true,
                customerId = cid,
                count = 1.0,
                productPrice = price.value.toDoubleOrNull(),
                depositPrice = deposit.value.toDoubleOrNull(),
            )
        )
        // onDismiss runs only after the order id is written to message, and never when the call
        // throws.
        message.value = "开单成功 · #$orderId"; onDismiss()
    } catch (e: Exception) { message.value = e.message } finally { loading.value = false }
}
