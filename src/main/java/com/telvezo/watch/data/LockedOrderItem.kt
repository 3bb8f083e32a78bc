/*
 * Holds one locked product with its locker name, lock time, deposit and expected price.
 */
package com.telvezo.watch.data

data class LockedOrderItem(
    val id: String = "",
    val lockerName: String,
    val lockTime: String,
    val product: ProductItem,
    val deposit: Int,
    val expectedPrice: Int
)
