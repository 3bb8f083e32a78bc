/*
 * Holds one shipment record decoded with kotlinx.serialization, carrying order, product, carrier,
 * tracking and receiver details alongside its required id.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Keys missing from the input decode to the null defaults, so only id must be present; a missing
 * or null id makes decoding fail.
 */
@Serializable
data class ShipmentItem(
    val id: Long,
    val orderId: Long? = null,
    val productId: Long? = null,
    val productName: String? = null,
    val carrier: String? = null,
    val trackingNo: String? = null,
    val status: Int? = null,
    val receiverName: String? = null,
    val receiverPhone: String? = null,
    val receiverAddress: String? = null,
    val freightDiscount: String? = null,
    val picUrl: String? = null,
)
