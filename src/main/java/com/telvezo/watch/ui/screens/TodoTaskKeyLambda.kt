/*
 * Maps a list index to the key of the task at that index.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmTaskItem

internal class TodoTaskKeyLambda(
    private val key: (BpmTaskItem) -> Any,
    private val items: List<BpmTaskItem>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
