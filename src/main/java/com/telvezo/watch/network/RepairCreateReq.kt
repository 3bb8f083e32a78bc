/*
 * Serializable data holding product name and issue, plus optional customer name, cost and remark.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * The three nullable fields default to null, so constructors may omit them.
 */
@Serializable
data class RepairCreateReq(
    val productName: String,
    val issue: String,
    val customerName: String? = null,
    val cost: Double? = null,
    val remark: String? = null
)
