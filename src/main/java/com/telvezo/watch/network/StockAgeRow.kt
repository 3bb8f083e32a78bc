package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/** 库存账龄 */
@Serializable
data class StockAgeRow(
    val productId: Long? = null,
    val productName: String? = null,
    val days: Int? = null,
    val count: Double? = null,
    val picUrl: String? = null
)
