/*
 * Holds one task entry decoded by kotlinx.serialization; only id is required, and every other
 * field defaults to null when missing.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * createTime and formVariables stay raw JsonElement values, so they decode from any JSON shape.
 */
@Serializable
data class BpmTaskItem(
    val id: String,
    val name: String? = null,
    val createTime: JsonElement? = null,
    val processInstanceId: String? = null,
    val processInstance: BpmProcessInstanceBrief? = null,
    val formVariables: Map<String, JsonElement>? = null,
)
