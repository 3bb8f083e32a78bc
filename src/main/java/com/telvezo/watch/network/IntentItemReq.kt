/*
 * Serializable line item giving a product id, a count that defaults to 1 and an optional sale
 * price.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class IntentItemReq(
    val productId: Long,
    val count: Int? = 1,
    val salePrice: Double? = null,
)
