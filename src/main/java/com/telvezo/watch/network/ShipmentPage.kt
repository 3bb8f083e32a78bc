/*
 * Serializable page of shipment items; a missing list field decodes as an empty list.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class ShipmentPage(
    val list: List<ShipmentItem> = emptyList()
)
