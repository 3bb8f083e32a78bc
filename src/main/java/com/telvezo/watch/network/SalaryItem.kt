package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/** 薪资记录 */
@Serializable
data class SalaryItem(
    val id: Long,
    val employeeUserId: Long? = null,
    val employeeName: String? = null,
    val baseSalary: Double? = null,
    val mealAllowance: Double? = null,
    val overtimePay: Double? = null,
    val salesCommission: Double? = null,
    val recycleCommission: Double? = null,
    val socialInsurance: Double? = null,
    val tax: Double? = null,
    val amount: Double? = null,
    val period: String? = null,
    val status: Int? = null,
    val remark: String? = null,
)
