package com.telvezo.watch.network

import kotlinx.serialization.Serializable

// 复核管理 - 创建复核
@Serializable
data class StockCheckCreateReq(
    val warehouseId: Long,
    val remark: String? = null,
    val items: List<StockCheckCreateItem>? = null
)
