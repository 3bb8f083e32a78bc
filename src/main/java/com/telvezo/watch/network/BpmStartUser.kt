/*
 * A kotlinx-serializable payload whose only field, nickname, is optional and defaults to null when
 * absent.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmStartUser(
    val nickname: String? = null
)
