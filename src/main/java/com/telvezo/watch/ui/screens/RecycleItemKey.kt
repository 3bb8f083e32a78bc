/*
 * Uses each recycle item's id as its list key.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.RecycleItem

internal object RecycleItemKey : (RecycleItem) -> Long {
    override fun invoke(it: RecycleItem): Long = it.id
}
