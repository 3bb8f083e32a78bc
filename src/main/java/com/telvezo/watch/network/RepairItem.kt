/*
 * Holds one repair record exchanged over the network.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Decoding requires only id; each missing optional key falls back to null.
 */
@Serializable
data class RepairItem(
    val id: Long,
    val productId: Long? = null,
    val productName: String? = null,
    val customerName: String? = null,
    val issue: String? = null,
    val status: Int? = null,
    val cost: Double? = null,
    val remark: String? = null,
    val createTime: Long? = null,
    val picUrl: String? = null
)
