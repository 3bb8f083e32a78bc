/*
 * Serializable invite-redemption result whose fields all default to null, so any omitted key
 * decodes as null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class InviteRedeemResult(
    val username: String? = null,
    val password: String? = null,
    val userId: Long? = null,
    val message: String? = null
)
