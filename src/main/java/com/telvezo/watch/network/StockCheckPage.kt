/*
 * Wraps a page of stock check records; a missing list decodes as an empty list.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class StockCheckPage(
    val list: List<StockCheckItem> = emptyList()
)
