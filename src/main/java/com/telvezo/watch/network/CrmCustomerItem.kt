/*
 * Carries one customer record through kotlinx.serialization, where only id must be present.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Absent keys decode to null, but input lacking id fails because id has no default.
 */
@Serializable
data class CrmCustomerItem(
    val id: Long,
    val name: String? = null,
    val mobile: String? = null,
    val wechat: String? = null,
    val ownerUserName: String? = null,
    val followUpStatus: Boolean? = null,
    val dealStatus: Boolean? = null,
    val contactLastContent: String? = null,
    val remark: String? = null,
)
