package com.telvezo.watch.ui.screens

import com.telvezo.watch.data.ProductItem

// List key: the product id, or unique code plus name when the id is blank.
private object ProductItemKey : (ProductItem) -> Any {
    /**
     * ifBlank also treats whitespace-only ids as blank, so those use the code-plus-name key.
     */
    override fun invoke(it: ProductItem) = it.id.ifBlank { "${it.uniqueCode}${it.name}" }
}
