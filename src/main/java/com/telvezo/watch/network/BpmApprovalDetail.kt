/*
 * Serializable approval snapshot; every field has a default, so missing keys decode to null or an
 * empty node list.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmApprovalDetail(
    val status: Int? = null,
    val activityNodes: List<BpmActivityNode> = emptyList(),
    val todoTask: BpmTodoTaskBrief? = null,
    val processInstance: BpmProcessInstanceDetail? = null,
)
