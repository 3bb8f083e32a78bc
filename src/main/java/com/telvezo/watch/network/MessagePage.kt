/*
 * Serializable wrapper for a page of MessageItem entries; a missing list decodes as empty.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class MessagePage(
    val list: List<MessageItem> = emptyList(),
)
