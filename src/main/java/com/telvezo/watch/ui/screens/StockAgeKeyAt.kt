/*
 * Maps an index to the key of that row in a fixed list.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.StockAgeRow

/** 按下标取出行，再交给 `key` 函数。 */
internal class StockAgeKeyAt(
  private val keyOf: (StockAgeRow) -> Any,
  private val list: List<StockAgeRow>,
) : (Int) -> Any {
  override fun invoke(i: Int): Any = keyOf(list[i])
}
