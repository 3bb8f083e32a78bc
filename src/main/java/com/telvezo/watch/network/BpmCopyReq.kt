/*
 * Serializable request that pairs a string id with copyUserIds and an optional reason, which
 * defaults to null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmCopyReq(
    val id: String,
    val copyUserIds: List<Long>,
    val reason: String? = null,
)
