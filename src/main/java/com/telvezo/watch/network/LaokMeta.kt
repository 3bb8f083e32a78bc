/*
 * Holds lookup data decoded with kotlinx.serialization: several IdName lists, two plain string
 * location lists and an optional notice text.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload that omits any key still decodes, giving empty lists
 * and a null notice.
 */
@Serializable
data class LaokMeta(
    val warehouses: List<IdName> = emptyList(),
    val units: List<IdName> = emptyList(),
    val categories: List<IdName> = emptyList(),
    val customers: List<IdName> = emptyList(),
    val suppliers: List<IdName> = emptyList(),
    val noticeText: String? = null,
    val locations: List<String> = emptyList(),
    val inventoryLocations: List<String> = emptyList(),
    val productAttributes: List<IdName> = emptyList(),
    val recycleTypes: List<IdName> = emptyList(),
    val staffUsers: List<IdName> = emptyList()
)
