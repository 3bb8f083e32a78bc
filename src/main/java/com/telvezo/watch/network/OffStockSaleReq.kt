package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * 线下商品
 */
@Serializable
data class OffStockSaleReq(
    val name: String,
    val barCode: String? = null,
    val categoryId: Long? = null,
    val unitId: Long? = null,
    val purchasePrice: Double? = null,
    val salePrice: Double? = null,
    val condition: String? = null,
    val remark: String? = null,
    val listed: Boolean = true,
    val customerId: Long,
    val count: Double = 1.0,
    val productPrice: Double? = null,
    val depositPrice: Double? = null
)
