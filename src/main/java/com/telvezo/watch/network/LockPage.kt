/*
 * Serializable wrapper holding LockItem entries; a missing list decodes as empty.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class LockPage(
    val list: List<LockItem> = emptyList(),
)
