package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/** 销售单据请求 */
@Serializable
data class SaleOrderReq(
    val customerId: Long,
    val productId: Long,
    val count: Double = 1.0,
    val productPrice: Double? = null,
    val depositPrice: Double? = null,
    val remark: String? = null,
    val barCode: String? = null,
    val orderType: String? = null,
    val salesUserId: Long? = null,
    val saleTime: String? = null,
    val paymentVoucherUrls: String? = null
)
