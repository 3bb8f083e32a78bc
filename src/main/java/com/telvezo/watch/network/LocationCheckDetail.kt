/*
 * Holds an optional check together with its list of lines.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Both defaults let decoding succeed when either field is missing.
 */
@Serializable
data class LocationCheckDetail(
    val check: LocationCheckItem? = null,
    val items: List<LocationCheckLine> = emptyList(),
)
