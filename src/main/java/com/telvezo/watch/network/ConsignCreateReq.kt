/*
 * Serializable holder of a product id, peer shop and optional remark.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * A missing remark decodes as null through its default.
 */
@Serializable
data class ConsignCreateReq(
    val productId: Long, val peerShop: String,
    val remark: String? = null
)
