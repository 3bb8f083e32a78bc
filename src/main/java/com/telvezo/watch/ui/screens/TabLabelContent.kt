/*
 * Renders a tab's label and recolours it when the shared selected-tab index changes.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.telvezo.watch.ui.theme.LaokPalette

internal class TabLabelContent(
    private val label: String,
    private val idx: Int,
    private val tabDelegate: MutableState<Int>,
) : @Composable (RowScope) -> Unit {
    /**
     * Reading tabDelegate.value here makes selection changes recompose the label. idx must match
     * the index TabSelectAction writes for this tab.
     */
    @Composable
    override operator fun invoke(rowScope: RowScope) {
            // The selected tab's label is drawn in gold.
            Text(
                text = label,
                color = if (tabDelegate.value == idx) LaokPalette.gold else LaokPalette.textSecondary,
            )
    }
}
