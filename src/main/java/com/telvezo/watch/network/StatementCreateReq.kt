/*
 * Request body for creating a statement, serialized with kotlinx.serialization.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Callers may omit status and remark, which default to null.
 */
@Serializable
data class StatementCreateReq(
    val title: String,
    val amount: Double,
    val periodStart: String,
    val periodEnd: String,
    val status: Int? = null,
    val remark: String? = null
)
