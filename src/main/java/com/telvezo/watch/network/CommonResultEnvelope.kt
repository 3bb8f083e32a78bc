/*
 * Response wrapper holding code and msg, with data kept as an untyped JsonElement so any payload
 * shape decodes.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class CommonResultEnvelope(
    val code: Int? = null,
    val msg: String? = null,
    val data: JsonElement? = null,
)
