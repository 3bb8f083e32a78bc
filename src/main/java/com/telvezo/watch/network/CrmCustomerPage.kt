/*
 * Holds one decoded page of customer items; if the list field is missing, it defaults to empty.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class CrmCustomerPage(
    val list: List<CrmCustomerItem> = emptyList()
)
