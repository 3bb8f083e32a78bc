/*
 * Serializable pair of a numeric id and its display name.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class IdName(
    val id: Long,
    val name: String,
)
