package com.telvezo.watch.network

import kotlinx.serialization.Serializable

// 销售单分页响应
@Serializable
data class SaleOrderPage(
    val list: List<SaleOrderItem> = emptyList(),
)
