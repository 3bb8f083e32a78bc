package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.telvezo.watch.network.BpmCopyItem

internal class CopyItemContent(
    private val items: List<Any?>,
    private val onOpenDetail: (String, String?) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws ClassCastException if this element is not a BpmCopyItem.
        val item = items[index] as BpmCopyItem
        CopyCard(item, CopyOpenDetail(item, onOpenDetail))
    }
}
