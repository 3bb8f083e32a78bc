/*
 * Shows one of two fixed labels, chosen by whether starting is true, in the palette's gold color.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.telvezo.watch.ui.theme.LaokPalette

@Composable
internal fun RowScope.StartShoudanDialogLabel(starting: Boolean) {
    Text(
        if (starting) "提交中…" else "确认发起",
        color = LaokPalette.gold,
    )
}
