package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.telvezo.watch.network.BpmTaskItem
import com.telvezo.watch.ui.theme.LaokPalette

internal class TodoTaskContent(
    private val items: List<Any?>,
    private val onOpenDetail: (String, String?) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws ClassCastException if this element is not a BpmTaskItem.
        val item = items[index] as BpmTaskItem
        // Every card gets the same fixed label and the gold colour.
        TodoTaskCard(item, "已办", LaokPalette.gold, taskOpenClick(item, onOpenDetail))
    }
}
