/*
 * Serializable page holding a list of BpmCopyItem entries, which is empty when the list field is
 * absent.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class BpmCopyPage(val list: List<BpmCopyItem> = emptyList())
