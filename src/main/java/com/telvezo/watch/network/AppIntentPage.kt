/*
 * Serializable page of AppIntentItem entries; absent list decodes as empty.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class AppIntentPage(
    val list: List<AppIntentItem> = emptyList()
)
