/*
 * Serializable shop-sharing data where every field is nullable and defaults to null, so any absent
 * key decodes as null rather than failing.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class ShopShare(
    /** 店铺名称 */
    val shopName: String? = null,
    /** 分享标题 */
    val shareTitle: String? = null,
    /** 小程序路径 */
    val miniProgramPath: String? = null,
    /** 店铺简介 */
    val shopIntro: String? = null,
    /** 分享链接 */
    val shareUrl: String? = null,
    /** 商品数量 */
    val productCount: Int? = null
)
