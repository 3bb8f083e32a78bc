/*
 * Product key: the id, or hashCode() as a Long when the id is null.
 */
package com.telvezo.watch.ui.customer

import com.telvezo.watch.network.CustomerProduct

internal object MpProductIdKey : Function1<CustomerProduct, Any> {
    override fun invoke(product: CustomerProduct): Any =
        product.id ?: product.hashCode().toLong()

}
