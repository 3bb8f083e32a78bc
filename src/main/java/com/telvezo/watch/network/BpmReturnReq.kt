/*
 * A kotlinx-serializable payload of three required non-null strings; none of them has a default,
 * so all must be given.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmReturnReq(
    val id: String,
    val targetTaskDefinitionKey: String,
    val reason: String
)
