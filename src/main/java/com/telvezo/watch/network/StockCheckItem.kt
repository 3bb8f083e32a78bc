/*
 * One stock check record decoded by kotlinx.serialization; only id is required, and every other
 * field defaults to null when absent.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class StockCheckItem(
    val id: Long,
    val no: String? = null,
    val status: Int? = null,
    val checkTime: Long? = null,
    val remark: String? = null,
    val totalCount: Double? = null,
    val totalPrice: Double? = null,
)
