/*
 * Holds one product record decoded with kotlinx.serialization, nesting its extension data as
 * ProductExtDTO.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every property defaults to null, so keys missing from the JSON decode as null; createTime stays
 * a raw JsonElement of any shape.
 */
@Serializable
data class ErpProductRespVO(
    val id: Long? = null,
    val name: String? = null,
    val barCode: String? = null,
    val categoryName: String? = null,
    val unitName: String? = null,
    val status: Int? = null,
    val standard: String? = null,
    val remark: String? = null,
    val purchasePrice: Double? = null,
    val salePrice: Double? = null,
    val minPrice: Double? = null,
    val createTime: JsonElement? = null,
    val ext: ProductExtDTO? = null
)
