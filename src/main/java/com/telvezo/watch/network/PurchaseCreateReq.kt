/*
 * Serializable purchase record; only productName is required, and status defaults to 0 rather than
 * null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class PurchaseCreateReq(
    val productName: String,
    val targetPrice: Double? = null,
    val remark: String? = null,
    val status: Int? = 0
)
