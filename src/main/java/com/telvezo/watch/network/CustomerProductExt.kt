/*
 * Serializable holder for optional condition and location strings; absent keys decode as null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class CustomerProductExt(
    val condition: String? = null,
    val location: String? = null
)
