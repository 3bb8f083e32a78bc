/*
 * Serializable reject payload with a required id; reason and attachments are optional and default
 * to null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmRejectReq(
    val id: String,
    val reason: String? = null,
    val attachments: List<String>? = null
)
