/*
 * Renders one lazy-list row: the process instance at the given index goes to MineProcessCard with
 * a MineOpenDetail action and an optional MineCancel action.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.BpmProcessInstanceItem

/**
 * All rows share the cancelTarget state passed in, so each cancel click overwrites whatever target
 * was set before.
 */
internal class MineItemContent(
    private val items: List<BpmProcessInstanceItem>,
    private val onOpenDetail: (String, String?) -> Unit,
    private val cancelTarget: MutableState<BpmProcessInstanceItem?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // Cancelling is only offered for processes with status 1.
        MineProcessCard(
            item,
            MineOpenDetail(onOpenDetail, item),
            if (item.status == 1) MineCancel(item, cancelTarget) else null,
        )
    }
}
