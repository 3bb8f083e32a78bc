/*
 * Serializable process definition in which only id is required; name and key default to null when
 * absent.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmProcessDef(
    val id: String,
    val name: String? = null,
    val key: String? = null,
)
