/*
 * Holds a flat set of store summary figures as one serializable value, with whole-number fields
 * typed Int and the rest Double; every field is nullable, so a caller can tell an absent figure
 * from a zero.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * The generated serializer falls back to each field's null default when its key is missing, so a
 * partial payload still decodes instead of throwing.
 */
@Serializable
data class StoreReport(
    val productTotal: Int? = null,
    val lockTotal: Int? = null,
    val orderTotal: Int? = null,
    val repairPending: Int? = null,
    val shipmentPending: Int? = null,
    val exposureTotal: Int? = null,
    val salaryUnpaid: Int? = null,
    val statementOpen: Int? = null,
    val turnover: Double? = null,
    val saleAmount: Double? = null,
    val revenue: Double? = null,
    val saleSupplierAmount: Double? = null,
    val orders: Int? = null,
    val prodAmount: Double? = null,
    val sampleOrders: Int? = null,
    val salaryPaidCount: Int? = null,
    val salaryRemain: Double? = null,
    val stockSum: Int? = null,
    val stockCostPrice: Double? = null,
    val stockRetailPrice: Double? = null,
    val expenseOrders: Int? = null,
    val expenseAmount: Double? = null,
    val expenseSettled: Int? = null,
)
