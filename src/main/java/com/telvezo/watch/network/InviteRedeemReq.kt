/*
 * Holds a single invite code as a kotlinx-serializable request body.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class InviteRedeemReq(
    val code: String
)
