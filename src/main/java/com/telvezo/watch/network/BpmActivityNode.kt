/*
 * Serializable node record where every field is nullable and defaults to null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Times stay raw JsonElement, accepting any JSON shape.
 */
@Serializable
data class BpmActivityNode(
    val id: String? = null,
    val name: String? = null,
    val nodeType: Int? = null,
    val status: Int? = null,
    val startTime: JsonElement? = null,
    val endTime: JsonElement? = null,
    val tasks: List<BpmActivityNodeTask>? = null
)
