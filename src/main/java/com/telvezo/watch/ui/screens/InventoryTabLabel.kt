/*
 * Draws the text of one inventory tab, coloured by whether that tab is the selected one.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telvezo.watch.ui.theme.LaokPalette

internal class InventoryTabLabel(
    private val label: String,
    private val idx: Int,
    private val tab: MutableState<Int>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // With idx 1 and the tab state at 1 the text is gold; any other value gives the secondary
        // colour.
        Text(text = label, color = if (readTab(tab) == idx) LaokPalette.gold else LaokPalette.textSecondary)
    }
}
