/*
 * Serializable request body pairing an id with a delegate user id and a reason.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmDelegateReq(
    val id: String,
    val delegateUserId: Long,
    val reason: String
)
