/*
 * Serializable member login payload in which every field defaults to null when it is missing from
 * the input.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class MemberLoginData(
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val userId: Long? = null
)
