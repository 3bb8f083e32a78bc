/*
 * Serializable record of one location check line; every field defaults to null, so JSON missing a
 * key still decodes, and checkedTime keeps its raw JSON form.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class LocationCheckLine(
    val id: Long? = null,
    val checkId: Long? = null,
    val productId: Long? = null,
    val productName: String? = null,
    val barCode: String? = null,
    val result: Int? = null,
    val checkedBy: String? = null,
    val checkedTime: JsonElement? = null,
)
