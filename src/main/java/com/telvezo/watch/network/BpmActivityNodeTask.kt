/*
 * A serializable task record with a status, a reason and assignee and owner users.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so decoding still works when a key is missing.
 */
@Serializable
data class BpmActivityNodeTask(
    val id: String? = null,
    val status: Int? = null,
    val reason: String? = null,
    val assigneeUser: BpmUserSimple? = null,
    val ownerUser: BpmUserSimple? = null
)
