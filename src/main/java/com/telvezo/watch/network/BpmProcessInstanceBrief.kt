/*
 * Serializable process instance summary in which every field defaults to null when absent;
 * formVariables keeps each variable's value as an unparsed JSON element.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BpmProcessInstanceBrief(
    val id: String? = null,
    val name: String? = null,
    val startUser: BpmStartUser? = null,
    val formVariables: Map<String, JsonElement>? = null,
)
