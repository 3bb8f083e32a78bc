package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/* ======== 薪资记录 ======== */

@Serializable
data class SalaryCreateReq(
    val employeeName: String,
    val amount: Double,
    val period: String,
    val status: Int? = null,
    val remark: String? = null
)
