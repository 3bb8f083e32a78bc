/*
 * Click handler that passes the bound product's id to the detail-navigation callback.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.data.ProductItem

class LockedOrdersGoDetailAction(
    private val onGoDetail: (String) -> Unit,
    private val product: ProductItem
) : () -> Unit {
    override fun invoke() {
        onGoDetail(product.id)
    }
}
