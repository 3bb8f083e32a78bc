/*
 * Serializable payload naming one product by productId; the six other fields are optional and
 * default to null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class LockCreateReq(
    val productId: Long,
    val deposit: Double? = null,
    val expectedPrice: Double? = null,
    val remark: String? = null,
    val salesUserId: Long? = null,
    val salesUserName: String? = null,
    val voucherUrls: String? = null,
)
