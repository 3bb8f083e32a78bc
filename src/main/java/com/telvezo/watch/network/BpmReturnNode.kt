/*
 * Serializable pair of an optional task definition key and name, both null unless supplied.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmReturnNode(
    val taskDefinitionKey: String? = null,
    val name: String? = null
)
