package com.telvezo.watch.ui.customer

import com.telvezo.watch.network.CustomerProduct

// Products without a sale price sort last.
internal val SalePriceComparator = Comparator<CustomerProduct> { a, b ->
    compareValues(a.salePrice ?: Double.MAX_VALUE, b.salePrice ?: Double.MAX_VALUE)
}
