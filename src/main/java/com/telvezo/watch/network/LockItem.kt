/*
 * Holds one lock record from a network JSON response, with an optional nested product object.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Only id is required; every other property defaults to null, so missing keys still decode.
 * lockTime stays a raw JsonElement, so any JSON shape is accepted undecoded.
 */
@Serializable
data class LockItem(
    val id: Long,
    val productId: Long? = null,
    val productName: String? = null,
    val barCode: String? = null,
    val lockerUserId: Long? = null,
    val lockerName: String? = null,
    val salesUserId: Long? = null,
    val salesUserName: String? = null,
    val deposit: Double? = null,
    val expectedPrice: Double? = null,
    val lockTime: JsonElement? = null,
    val status: Int? = null,
    val remark: String? = null,
    val voucherUrls: String? = null,
    val overdue: Boolean? = null,
    val salePrice: Double? = null,
    val purchasePrice: Double? = null,
    val product: ErpProductRespVO? = null
)
