/*
 * Serializable user record nested in PermissionInfo; every field defaults to null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class PermissionUser(
    val id: Long? = null,
    val nickname: String? = null,
    val username: String? = null
)
