/*
 * Holds one process instance decoded from JSON, where only id is required and absent fields become
 * null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Start and end times stay as raw JSON elements.
 */
@Serializable
data class BpmProcessInstanceItem(
    val id: String,
    val name: String? = null,
    val status: Int? = null,
    val startTime: JsonElement? = null,
    val endTime: JsonElement? = null,
    val startUser: BpmStartUser? = null,
    val formVariables: Map<String, JsonElement>? = null
)
