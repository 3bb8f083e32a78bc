/*
 * Wraps a decoded list of LocationCheckItem; a missing list key gives an empty list.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class LocationCheckPage(
    val list: List<LocationCheckItem> = emptyList(),
)
