package com.telvezo.watch.network

import kotlinx.serialization.Serializable

// ============================================================
// 入库单 API
// ============================================================

@Serializable
data class InboundReq(
    val name: String,
    val barCode: String? = null,
    val purchasePrice: Double? = null,
    val salePrice: Double? = null,
    val count: Double = 1.0,
    val listed: Boolean = true,
    val condition: String? = null,
    val location: String? = null,
    val remark: String? = null,
    val categoryId: Long? = null,
    val unitId: Long? = null,
    val warehouseId: Long? = null,
    val supplierId: Long? = null,
    val peerPrice: Double? = null,
    val recycler: String? = null,
    val productAttribute: String? = null,
    val brand: String? = null,
    val billNo: String? = null,
    val recycleType: String? = null,
    val recycleTime: String? = null,
    val recyclePhotoUrls: String? = null,
    val displayImageUrls: String? = null
)
