package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.StatementItem

// Maps a list index to the content type of the item at that index.
internal fun ContentTypeAtIndex(
    contentType: (StatementItem) -> Any?,
    items: List<StatementItem>,
) =
    { index: Int -> contentType(items[index]) }
