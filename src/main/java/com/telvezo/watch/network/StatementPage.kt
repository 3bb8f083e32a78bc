/*
 * Wraps one decoded page of statement entries.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * A missing list decodes as an empty list, never null.
 */
@Serializable
data class StatementPage(
    val list: List<StatementItem> = emptyList(),
)
