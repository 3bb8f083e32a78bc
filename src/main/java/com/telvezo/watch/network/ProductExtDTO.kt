package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * 商品扩展信息
 */
@Serializable
data class ProductExtDTO(
    val condition: String? = null,          // 成色
    val location: String? = null,           // 库位
    val peerPrice: Double? = null,          // 同行价
    val agentPrice: Double? = null,         // 代销价
    val recycler: String? = null,           // 回收人
    val appraiser: String? = null,          // 鉴定人员
    val downloadStatus: String? = null,     // 协议下载状态
    val productAttribute: String? = null,   // 商品属性
    val brand: String? = null,              // 品牌
    val billNo: String? = null,              // 票据号
    val recycleTime: JsonElement? = null,   // 回收时间
    val recycleType: String? = null,        // 回收类型
    val recyclePhotoUrls: String? = null    // 回收照片 URL
)
