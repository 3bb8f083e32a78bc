/*
 * Serializable payload of a required product id plus optional pledgor name, amount and remark,
 * each null when absent.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class PledgeCreateReq(
    val productId: Long,
    val pledgorName: String? = null,
    val amount: Double? = null,
    val remark: String? = null
)
