/*
 * Models one stock record tying a product to a warehouse, with count, prices and barcode, encoded
 * through kotlinx serialization.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Only id must be present when decoding; other omitted properties become null.
 */
@Serializable
data class StockItem(
    val id: Long,
    val productId: Long? = null,
    val warehouseId: Long? = null,
    val productName: String? = null,
    val warehouseName: String? = null,
    val barCode: String? = null,
    val count: Double? = null,
    val salePrice: Double? = null,
    val purchasePrice: Double? = null,
    val picUrl: String? = null,
    val status: Int? = null,
    val isListed: Boolean? = null
)
