/*
 * Holds one task record decoded from JSON by kotlinx.serialization.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every property defaults to null, so absent JSON keys decode without error, while createTime and
 * endTime stay raw JsonElement values that accept any JSON shape.
 */
@Serializable
data class BpmTaskDetail(
    val id: String? = null,
    val name: String? = null,
    val status: Int? = null,
    val reason: String? = null,
    val createTime: JsonElement? = null,
    val endTime: JsonElement? = null,
    val assigneeUser: BpmUserSimple? = null,
    val ownerUser: BpmUserSimple? = null,
    val processInstanceId: String? = null,
    val attachments: List<String>? = null
)
