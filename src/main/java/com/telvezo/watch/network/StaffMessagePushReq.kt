/*
 * Serializable push request with title and content; a default null userId is left out when encoded
 * unless encodeDefaults is on.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class StaffMessagePushReq(
    val title: String,
    val content: String,
    val userId: Long? = null // 可选：指定用户
)
