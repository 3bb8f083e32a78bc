/*
 * Decoded follow-up record: only id is required, and nextTime and createTime stay raw JSON, so any
 * JSON form decodes.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class CrmFollowUpItem(
    val id: Long,
    val content: String? = null,
    val type: Int? = null,
    val nextTime: JsonElement? = null,
    val createTime: JsonElement? = null,
    val creator: String? = null,
    val picUrls: List<String>? = null,
)
