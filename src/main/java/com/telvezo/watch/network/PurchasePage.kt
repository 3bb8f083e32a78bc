/*
 * Decodes a page of purchase entries; a missing list becomes an empty list.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class PurchasePage(
    val list: List<PurchaseItem> = emptyList()
)
