/*
 * Renders one location chip's label, shown in gold when it equals the current location filter, the
 * value that SetLocationFilterAction writes.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telvezo.watch.ui.theme.LaokPalette

private class LocationChipText(
    private val loc: String,
    private val filterLocation: MutableState<String>
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            loc,
            color = if (filterLocation.value == loc) LaokPalette.gold else LaokPalette.textSecondary
        )
    }
}
