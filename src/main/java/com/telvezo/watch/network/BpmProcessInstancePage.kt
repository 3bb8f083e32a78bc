/*
 * Wraps decoded process instances; a missing list field decodes as an empty list.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmProcessInstancePage(
    val list: List<BpmProcessInstanceItem> = emptyList()
)
