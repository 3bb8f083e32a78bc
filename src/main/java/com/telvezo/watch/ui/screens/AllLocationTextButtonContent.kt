/*
 * Renders a fixed label for the clear-location option, shown in gold while no location is selected
 * (filterLocation is null) and in secondary text color otherwise.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telvezo.watch.ui.theme.LaokPalette

@Composable
fun RowScope.AllLocationTextButtonContent(
    filterLocation: MutableState<String?>
) {
    Text(
        text = "\u5168\u90e8",
        color = if (filterLocation.value == null) LaokPalette.gold else LaokPalette.textSecondary
    )
}
