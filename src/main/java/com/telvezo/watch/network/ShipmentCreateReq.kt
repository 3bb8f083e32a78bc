package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * 含收货人信息的运单创建请求。
 */
@Serializable
data class ShipmentCreateReq(
    val productName: String,
    val carrier: String = "SF",
    val receiverName: String,
    val receiverPhone: String,
    val receiverAddress: String,
)
