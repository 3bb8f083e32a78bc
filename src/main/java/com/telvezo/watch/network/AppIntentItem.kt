/*
 * Holds one item record for kotlinx.serialization, pairing a product (id, name, barcode, count,
 * sale price) with a contact name and mobile, a remark and a status.
 */
package com.telvezo.watch.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property but id defaults to null, so JSON missing those keys still decodes, while a
 * missing id fails decoding.
 */
@Serializable
data class AppIntentItem(
    val id: Long,
    @SerialName("memberUserId") val memberUserId: Long? = null,
    @SerialName("productId") val productId: Long? = null,
    @SerialName("productName") val productName: String? = null,
    @SerialName("barCode") val barCode: String? = null,
    val count: Int? = null,
    @SerialName("salePrice") val salePrice: Double? = null,
    @SerialName("contactName") val contactName: String? = null,
    @SerialName("contactMobile") val contactMobile: String? = null,
    val remark: String? = null,
    val status: Int? = null,
)
