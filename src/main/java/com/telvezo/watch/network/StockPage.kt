/*
 * Wraps a serializable list of StockItem values.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Without a list field, decoding yields an empty list.
 */
@Serializable
data class StockPage(
    val list: List<StockItem> = emptyList()
)
