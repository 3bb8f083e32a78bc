/*
 * Forwards the product's id to the detail navigation callback when invoked.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.data.ProductItem

private class GoDetailAction(
    private val onGoDetail: (String) -> Unit,
    private val product: ProductItem,
) : () -> Unit {
    override fun invoke() {
        onGoDetail(product.id)
    }
}
