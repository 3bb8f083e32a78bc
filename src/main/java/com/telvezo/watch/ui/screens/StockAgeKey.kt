/*
 * Keys a row by productId, or by its hashCode when productId is null.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.StockAgeRow

internal object StockAgeKey : (StockAgeRow) -> Any {
  override fun invoke(row: StockAgeRow): Any = row.productId ?: row.hashCode()
}
