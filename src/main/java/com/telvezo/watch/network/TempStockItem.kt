/*
 * Models one temporary stock entry for kotlinx.serialization.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Only id is required; any field left out of the input decodes as null.
 */
@Serializable
data class TempStockItem(
    val id: Long,
    val productId: Long? = null,
    val productName: String? = null,
    val warehouseLabel: String? = null,
    val entryTime: String? = null,
    val remark: String? = null,
    val picUrl: String? = null,
)
