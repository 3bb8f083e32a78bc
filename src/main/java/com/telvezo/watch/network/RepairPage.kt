/*
 * Serializable wrapper around a list of RepairItem entries.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * An absent list field decodes to an empty list.
 */
@Serializable
data class RepairPage(val list: List<RepairItem> = emptyList())
