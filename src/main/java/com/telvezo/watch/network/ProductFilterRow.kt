/*
 * Serializable row with an optional product id, left null when absent.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
internal data class ProductFilterRow(val productId: Long? = null)
