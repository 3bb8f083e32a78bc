/*
 * Maps a list index to the key of the process instance at that index.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmProcessInstanceItem

internal class MineItemKeyLambda(
    private val key: (BpmProcessInstanceItem) -> Any,
    private val items: List<BpmProcessInstanceItem>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
