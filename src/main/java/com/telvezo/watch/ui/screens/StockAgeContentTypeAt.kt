/*
 * Turns a per-row content type function into a lookup by index over a fixed list.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.StockAgeRow

/** 按下标取出行，再交给 `contentType` 函数。 */
internal class StockAgeContentTypeAt(
  private val contentType: (StockAgeRow) -> Any?,
  private val list: List<StockAgeRow>,
) : (Int) -> Any? {
  override fun invoke(i: Int): Any? = contentType(list[i])
}
