/*
 * Renders one lock-state option's label in gold when the shared filterLocked state equals this
 * option's value, with null matching null, and in secondary text color otherwise.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telvezo.watch.ui.theme.LaokPalette

@Composable
fun RowScope.LockedTextButtonContent(
    label: String,
    value: Boolean?,
    filterLocked: MutableState<Boolean?>
) {
    Text(
        text = label,
        color = if (filterLocked.value == value) LaokPalette.gold else LaokPalette.textSecondary
    )
}
