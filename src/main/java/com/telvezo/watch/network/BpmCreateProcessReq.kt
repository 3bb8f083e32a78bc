/*
 * Serializable request body naming a process definition, with string variables that default to an
 * empty map.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmCreateProcessReq(
    val processDefinitionId: String,
    val variables: Map<String, String> = emptyMap()
)
