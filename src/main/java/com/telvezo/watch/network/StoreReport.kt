package com.telvezo.watch.network

import kotlinx.serialization.Serializable

/**
 * Every count defaults to null, so missing fields decode as null, not zero.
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
)
