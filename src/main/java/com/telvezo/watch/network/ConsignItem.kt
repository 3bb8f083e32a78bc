/*
 * Models one consignment record for kotlinx serialization, where only id must be present.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Fields other than id default to null, so absent keys still decode.
 */
@Serializable
data class ConsignItem(
    val id: Long,
    val productId: Long? = null,
    val productName: String? = null,
    val barCode: String? = null,
    val peerShop: String? = null,
    val status: Int? = null,
    val remark: String? = null,
    val createTime: Long? = null,
    val picUrl: String? = null
)
