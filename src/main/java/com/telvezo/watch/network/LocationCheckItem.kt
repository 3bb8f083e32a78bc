/*
 * Holds one location check decoded with kotlinx.serialization: its counts, creator, checker names,
 * remark and times.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Only id is required; absent keys decode as null, and both times stay raw JsonElement values.
 */
@Serializable
data class LocationCheckItem(
    val id: Long,
    val location: String? = null,
    val status: Int? = null,
    val expectedCount: Int? = null,
    val checkedCount: Int? = null,
    val presentCount: Int? = null,
    val missingCount: Int? = null,
    val creatorUserId: Long? = null,
    val creatorName: String? = null,
    val checkerNames: String? = null,
    val finishedTime: JsonElement? = null,
    val remark: String? = null,
    val createTime: JsonElement? = null,
)
