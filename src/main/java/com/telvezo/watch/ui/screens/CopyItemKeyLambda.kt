/*
 * Maps a list index to the key of the copy item at that index.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmCopyItem

internal class CopyItemKeyLambda(
    private val key: (BpmCopyItem) -> Any,
    private val items: List<BpmCopyItem>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
