/*
 * Renders the label of the chip that clears the attribute filter, shown in gold only while the
 * shared attribute filter holds null and no attribute is selected.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telvezo.watch.ui.theme.LaokPalette

private class AllAttributeChipText(
    private val filterAttribute: MutableState<String?>
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            "全部",
            color = if (filterAttribute.value == null) LaokPalette.gold else LaokPalette.textSecondary
        )
    }
}
