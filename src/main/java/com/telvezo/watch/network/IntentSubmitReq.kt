/*
 * Serializable submit body holding the item list, plus contact name, mobile and remark, which are
 * each null unless set.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class IntentSubmitReq(
    val items: List<IntentItemReq>,
    val contactName: String? = null, val contactMobile: String? = null, val remark: String? = null,
)
