/*
 * Serializable data holder that pairs product details with a location, warehouse, count and
 * picture URL.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so decoding succeeds even when any of these keys is missing.
 */
@Serializable
data class LocationRow(
    val productId: Long? = null,
    val productName: String? = null,
    val barCode: String? = null,
    val location: String? = null,
    val warehouseId: Long? = null,
    val count: Double? = null,
    val picUrl: String? = null,
)
