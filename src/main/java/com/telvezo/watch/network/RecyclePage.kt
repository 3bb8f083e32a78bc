/*
 * Wraps a list of entries; an absent list decodes as empty.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class RecyclePage(
    val list: List<RecycleItem> = emptyList()
)
