/*
 * Serializable data where name and ownerUserId are required, while mobile, wechat and remark
 * default to null when omitted.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class CrmCustomerCreateReq(
    val name: String,
    val ownerUserId: Long,
    val mobile: String? = null,
    val wechat: String? = null,
    val remark: String? = null
)
