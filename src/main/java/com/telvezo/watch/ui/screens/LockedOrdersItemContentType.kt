/*
 * Adapts a per-lock content-type function to index-based lookup over a fixed list.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.LockItem

class LockedOrdersItemContentType(
    private val contentType: (LockItem) -> Any?,
    private val items: List<LockItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
