package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.telvezo.watch.network.CrmCustomerItem

/**
 * Lazy-list row content that renders CustomerCard for items[index].
 */
class CrmCustomerItemContent(
    private val items: List<CrmCustomerItem>,
    private val onOpenDetail: (CrmCustomerItem) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var changed = changed
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        // Mask 14 holds the scope's state: 4 means changed, 2 means unchanged. It is only filled
        // in when the caller left it unknown (0).
        if ((changed and 14) == 0) {
            changed = changed or (if (composer.changed(scope)) 4 else 2)
        }
        val i = index
        // Mask 112 holds the index's state in the same way: 32 means changed, 16 means unchanged.
        if ((changed and 112) == 0) {
            changed = changed or (if (composer.changed(i)) 32 else 16)
        }
        // Skip when neither the scope nor the index changed.
        if ((changed and 731) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    changed, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)",
                )
            }
            // Throws if index is past the end of items.
            val item = items[i]
            composer.startReplaceableGroup(-1451589114)
            composer.startReplaceableGroup(368817346)
            // Reuse the click handler unless the callback or the item changed.
            val invalid = composer.changed(onOpenDetail) or composer.changed(item)
            var onClick = composer.rememberedValue()
            // Composer.Empty means nothing has been remembered yet, as on first composition.
            if (invalid || onClick === Composer.Empty) {
                onClick = CrmCustomerOpenDetail(onOpenDetail, item)
                composer.updateRememberedValue(onClick)
            }
            @Suppress("UNCHECKED_CAST")
            val onOpen = onClick as () -> Unit
            composer.endReplaceableGroup()
            CustomerCard(
                item = item,
                onOpenDetail = onOpen,
                composer = composer,
                changed = 0,
            )
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
