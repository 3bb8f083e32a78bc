/*
 * Serializable record whose three fields have no defaults, so each key is required when decoding.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmTransferReq(
    val id: String,
    val assigneeUserId: Long,
    val reason: String
)
