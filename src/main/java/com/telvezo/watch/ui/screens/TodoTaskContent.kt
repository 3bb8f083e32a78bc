package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.telvezo.watch.network.BpmTaskItem
import com.telvezo.watch.ui.theme.LaokPalette

internal class TodoTaskContent(
    private val items: List<BpmTaskItem>,
    private val onOpenDetail: (String, String?) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws if index is past the end of items.
        val item = items[index]
        // Every card gets the same fixed label and the gold colour.
        TodoTaskCard(item, "已办", LaokPalette.gold, taskOpenClick(item, onOpenDetail))
    }
}
