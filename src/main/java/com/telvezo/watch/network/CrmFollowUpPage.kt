/*
 * Page of follow-up items; an absent list decodes as empty.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class CrmFollowUpPage(
    val list: List<CrmFollowUpItem> = emptyList(),
)
