/*
 * Holds one customer product as a serializable record, with optional ext details.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding succeed when any key is missing.
 */
@Serializable
data class CustomerProduct(
    val id: Long? = null,
    val name: String? = null,
    val barCode: String? = null,
    val categoryName: String? = null,
    val status: Int? = null,
    val remark: String? = null,
    val salePrice: Double? = null,
    val standard: String? = null,
    val ext: CustomerProductExt? = null
)
