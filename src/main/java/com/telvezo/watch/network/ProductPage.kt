/*
 * Holds one deserialized page of ErpProductRespVO entries; a missing list becomes empty.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
internal data class ProductPage(val list: List<ErpProductRespVO> = emptyList())
