/*
 * Serializable message record: id is required, while title, content and readFlag default to null
 * when absent.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class MessageItem(
    val id: Long,
    val title: String? = null,
    val content: String? = null,
    val readFlag: Int? = null,
)
