/*
 * Serializable request body pairing a mobile number with an integer scene code for sending an SMS.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class SmsSendReq(
    val mobile: String,
    val scene: Int
)
