package com.telvezo.watch.network

/**
 * 会员登录结果
 */
data class MemberLoginResult(
    val token: String,
    val userId: Long?,
    val refreshToken: String?,
    val mobile: String,
)
