/*
 * Serializable page of CustomerProduct items; a missing list decodes empty, a missing total as
 * null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class CustomerProductPage(
    val list: List<CustomerProduct> = emptyList(),
    val total: Long? = null
)
