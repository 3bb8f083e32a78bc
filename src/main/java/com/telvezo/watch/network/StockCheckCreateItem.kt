/*
 * Pairs a product ID with its actual count; neither field has a default, so decoding fails if
 * either is missing.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class StockCheckCreateItem(
    val productId: Long,
    val actualCount: Double
)
