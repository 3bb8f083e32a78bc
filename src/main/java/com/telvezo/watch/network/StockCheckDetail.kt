/*
 * Serializable stock check record holding its item list.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Decoding requires only id; missing fields default to null or an empty list.
 */
@Serializable
data class StockCheckDetail(
    val id: Long,
    val no: String? = null,
    val status: Int? = null,
    val checkTime: Long? = null,
    val remark: String? = null,
    val totalCount: Double? = null,
    val items: List<StockCheckDetailItem> = emptyList()
)
