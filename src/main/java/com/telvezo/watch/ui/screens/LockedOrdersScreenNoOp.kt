/*
 * Navigation callback that ignores the product id and does nothing.
 */
package com.telvezo.watch.ui.screens

object LockedOrdersScreenNoOp : (String) -> Unit {
    override fun invoke(productId: String) = Unit
}
