package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.StatementItem

// Maps a list index to the key of the item at that index.
internal fun KeyAtIndex(
    key: (StatementItem) -> Any,
    items: List<StatementItem>,
) =
    { index: Int -> key(items[index]) }
