package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmTaskItem

/**
 * Index-based form of contentType; an out-of-range index throws.
 */
internal fun itemContentTypeAt(contentType: (BpmTaskItem) -> Any?, items: List<BpmTaskItem>): (Int) -> Any? =
    { index -> contentType(items[index]) }
