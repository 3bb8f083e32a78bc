/*
 * Serializable credentials; neither field has a default, so decoding fails if either key is
 * absent.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class LoginReq(
    val username: String,
    val password: String
)
