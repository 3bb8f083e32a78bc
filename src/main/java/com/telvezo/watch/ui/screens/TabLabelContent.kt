package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.telvezo.watch.ui.theme.LaokPalette

/**
 * Tab label whose colour follows whether tabDelegate currently holds this idx.
 */
internal class TabLabelContent(
    private val label: String,
    private val idx: Int,
    private val tabDelegate: MutableState<Int>,
) : (RowScope, Composer, Int) -> Unit {
    override operator fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        // When the composer is skipping and the change flags match, the previous label output is
        // kept.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace markers are emitted only while a trace runs, and each start must be paired
            // with an end.
            if (isTraceInProgress()) {
                traceEventStart(
                    -193801152,
                    changed,
                    -1,
                    "com.telvezo.watch.ui.screens.WarehouseScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (WarehouseScreens.kt:231)"
                )
            }
            // The selected tab's label is drawn in gold.
            Text(
                text = label,
                color = if (tabDelegate.value == idx) LaokPalette.gold else LaokPalette.textSecondary,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
