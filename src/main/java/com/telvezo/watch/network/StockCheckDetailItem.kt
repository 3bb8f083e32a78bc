/*
 * Carries one product's id, name and three decimal counts through kotlinx.serialization encoding
 * and decoding.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so input missing any of these keys still decodes.
 */
@Serializable
data class StockCheckDetailItem(
    val productId: Long? = null,
    val productName: String? = null,
    val stockCount: Double? = null,
    val actualCount: Double? = null,
    val diffCount: Double? = null
)
