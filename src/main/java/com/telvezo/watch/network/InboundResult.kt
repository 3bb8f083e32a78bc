/*
 * Serializable result whose product and stock-in ids default to null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class InboundResult(
    val productId: Long? = null,
    val stockInId: Long? = null,
)
