/*
 * Renders the String half of a number-and-label pair as gold text; invoke takes a RowScope so it
 * fits a row-scoped content slot.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.telvezo.watch.ui.theme.LaokPalette

internal class RepairScreenNextLabel(private val next: Pair<Int, String>) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(next.second, color = LaokPalette.gold)
    }
}
