/*
 * Wraps one page of task items; a missing list decodes as an empty list.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmTaskPage(
    val list: List<BpmTaskItem> = emptyList(),
)
