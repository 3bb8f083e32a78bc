package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmTaskItem

/**
 * Turns an index into that item's key; the index must be in range.
 */
internal fun itemKeyAt(key: (BpmTaskItem) -> Any, items: List<BpmTaskItem>): (Int) -> Any =
    { index -> key(items[index]) }
