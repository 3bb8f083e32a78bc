/*
 * Holds one purchase entry decoded with kotlinx.serialization.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Only id is required; any other field missing from the input decodes as null.
 */
@Serializable
data class PurchaseItem(
    val id: Long,
    val productName: String? = null,
    val targetPrice: Double? = null,
    val status: Int? = null,
    val remark: String? = null,
    val picUrl: String? = null
)
