/*
 * Holds one pledge record for kotlinx.serialization; only id must be present, and every other
 * field falls back to null when its key is missing.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Nullable types also let an explicit JSON null decode without error for any field except id.
 */
@Serializable
data class PledgeItem(
    val id: Long,
    val productId: Long? = null,
    val productName: String? = null,
    val barCode: String? = null,
    val pledgorName: String? = null,
    val amount: Double? = null,
    val status: Int? = null,
    val remark: String? = null,
    val createTime: Long? = null, // Timestamp
    val picUrl: String? = null,
)
