/*
 * Renders one customer product as a lazy grid card whose click opens that product's detail.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.telvezo.watch.network.CustomerProduct

@Composable
internal fun LazyGridItemScope.MpProductGridItem(
    product: CustomerProduct,
    onOpenDetail: (Long) -> Unit,
) {
    // Rebuilt only when the product or callback changes, so recompositions reuse one action.
    val onClick = remember(product, onOpenDetail) { MpProductOpenDetailAction(product, onOpenDetail) }
    MpProductCard(
        product = product,
        onClick = onClick,
    )
}
