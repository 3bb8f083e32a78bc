/*
 * Serializable request body with required, non-null mobile and code strings.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class SmsLoginReq(
    val mobile: String,
    val code: String,
)
