/*
 * Serializable request body for a shop's share settings; shopIntro and shareUrl default to null.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class ShopShareUpdateReq(
    val shopName: String,
    val shareTitle: String,
    val shopIntro: String? = null,
    val miniProgramPath: String,
    val shareUrl: String? = null,
)
