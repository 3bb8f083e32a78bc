/*
 * Holds one serializable record tying a process instance and task to an activity, reason and two
 * users; every field defaults to null, so absent keys decode as null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Both time fields stay raw JsonElement, so whatever JSON shape arrives is kept unparsed.
 */
@Serializable
data class BpmCopyItem(
    val id: Long? = null,
    val processInstanceId: String? = null,
    val processInstanceName: String? = null,
    val activityName: String? = null,
    val reason: String? = null,
    val createTime: kotlinx.serialization.json.JsonElement? = null,
    val processInstanceStartTime: kotlinx.serialization.json.JsonElement? = null,
    val startUser: BpmUserSimple? = null,
    val createUser: BpmUserSimple? = null,
    val taskId: String? = null
)
