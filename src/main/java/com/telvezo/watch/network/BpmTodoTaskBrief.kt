/*
 * Serializable record of four optional fields; each defaults to null, so missing keys still
 * decode.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmTodoTaskBrief(
    val id: String? = null,
    val name: String? = null,
    val status: Int? = null,
    val reason: String? = null
)
