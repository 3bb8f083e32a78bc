/*
 * Serializable login result; fields default to null, so keys absent from input decode without
 * error.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class LoginData(
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val userId: Long? = null,
    val id: Long? = null
)
