/*
 * Turns a list index into the key of the lock at that index.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.LockItem

class LockedOrdersItemKey(
    private val key: (LockItem) -> Any,
    private val items: List<LockItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
