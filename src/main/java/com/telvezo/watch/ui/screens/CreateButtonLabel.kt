/*
 * Draws the label of the location-check create button, switching its text according to the shared
 * creating flag.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CreateButtonLabel(
    private val creating: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Shows the in-progress text while the flag reads true and the create prompt otherwise.
        Text(if (readCreating(creating)) "创建中…" else "按位置创建盘点")
    }
}
