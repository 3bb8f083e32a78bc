/*
 * Serializable login reply in which only the token is required and the other fields may be null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class LoginResult(
    val token: String,
    val userId: Long?,
    val nickname: String?,
    val refreshToken: String? = null
)
