/*
 * Serializable record for one entry; id is required, and absent fields decode as null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class RecycleItem(
    val id: Long,
    val productId: Long? = null,
    val productName: String? = null,
    val barCode: String? = null,
    val reason: String? = null,
    val picUrl: String? = null
)
