/*
 * Holds one deserialized page of PledgeItem entries; a missing list becomes empty.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
internal data class PledgePage(val list: List<PledgeItem> = emptyList())
