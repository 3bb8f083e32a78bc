package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * 点检预览中的单品项。
 */
@Serializable
data class StockCheckPreviewItem(
    val productId: Long,
    val productName: String? = null,
    val barCode: String? = null,
    val bookCount: Double? = null,
)
