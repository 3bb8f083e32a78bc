/*
 * Serializable request for creating a follow-up, in which only bizId and content have no default
 * and must be given.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class CrmFollowUpCreateReq(
    val bizType: Int = 2,
    val bizId: Long,
    val type: Int = 1,
    val content: String,
    val nextTime: String? = null,
    val picUrls: List<String>? = null
)
