/*
 * Returns each lock's id as its list item key.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.LockItem

object LockedOrdersLockIdKey : (LockItem) -> Any {
    override fun invoke(item: LockItem): Any = item.id
}
