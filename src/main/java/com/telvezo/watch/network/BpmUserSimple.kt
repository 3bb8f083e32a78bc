/*
 * Serializable user record whose fields all default to null when absent.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmUserSimple(
    val id: Long? = null,
    val nickname: String? = null,
    val avatar: String? = null,
)
