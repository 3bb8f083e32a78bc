/*
 * Click action that opens product detail by id and does nothing when the product's id is null.
 */
package com.telvezo.watch.ui.customer

import com.telvezo.watch.network.CustomerProduct

internal class MpProductOpenDetailAction(
    private val product: CustomerProduct,
    private val onOpenDetail: (Long) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        product.id?.let(onOpenDetail)
    }

}
