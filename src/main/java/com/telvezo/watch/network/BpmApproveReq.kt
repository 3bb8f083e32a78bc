/*
 * Serializable request carrying a required id plus optional reason, string-to-string variables and
 * an attachment list.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmApproveReq(
    val id: String,
    val reason: String? = null,
    val variables: Map<String, String> = emptyMap(),
    val attachments: List<String>? = null,
)
