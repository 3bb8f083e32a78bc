/*
 * Draws the gold confirm button label, switching to the in-progress text while the submitting flag
 * is true.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.telvezo.watch.ui.theme.LaokPalette

internal class TaskActionDialogConfirmLabel(
    private val submitting: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Reading the state here recomposes the label each time the flag flips.
        Text(
            if (submitting.value) "提交中…" else "确认",
            color = LaokPalette.gold,
        )
    }
}
