package com.telvezo.watch.network

import kotlinx.serialization.Serializable

// 权限模型
@Serializable
data class PermissionInfo(
    val permissions: List<String>? = null,
    val roles: List<String>? = null,
    val user: PermissionUser? = null
)
