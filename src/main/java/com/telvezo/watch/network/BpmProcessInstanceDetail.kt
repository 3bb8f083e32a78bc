/*
 * Models a process instance's details decoded with kotlinx.serialization; every field defaults to
 * null, so missing JSON keys still decode.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The start and end times and the form variable values stay as raw JsonElement, so callers must
 * interpret their JSON shape.
 */
@Serializable
data class BpmProcessInstanceDetail(
    val id: String? = null,
    val name: String? = null,
    val status: Int? = null,
    val startTime: JsonElement? = null,
    val endTime: JsonElement? = null,
    val startUser: BpmUserSimple? = null,
    val formVariables: Map<String, JsonElement>? = null,
)
