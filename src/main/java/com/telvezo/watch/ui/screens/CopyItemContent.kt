/*
 * Renders one lazy-list row: takes the copy item at the given index and passes it to CopyCard with
 * a CopyOpenDetail click action.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.telvezo.watch.network.BpmCopyItem

internal class CopyItemContent(
    private val items: List<BpmCopyItem>,
    private val onOpenDetail: (String, String?) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        CopyCard(item, CopyOpenDetail(item, onOpenDetail))
    }
}
