/*
 * Holds one statement entry decoded from JSON, where only id is required.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Period bounds stay as raw JsonElement, so any JSON shape decodes, and missing optional fields
 * become null.
 */
@Serializable
data class StatementItem(
    val id: Long,
    val title: String? = null,
    val amount: Double? = null,
    val periodStart: JsonElement? = null,
    val periodEnd: JsonElement? = null,
    val status: Int? = null,
    val remark: String? = null,
)
