/*
 * Holds one sale order record decoded with kotlinx.serialization.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Only id is required; any other key that is absent decodes to its null default.
 */
@Serializable
data class SaleOrderItem(
    val id: Long,
    val no: String? = null,
    val status: Int? = null,
    val customerId: Long? = null,
    val customerName: String? = null,
    val orderTime: Long? = null,
    val totalPrice: Double? = null,
    val depositPrice: Double? = null,
    val remark: String? = null,
)
