/*
 * Builds the save button's content lambda, whose text switches to a busy label while the saving
 * flag is true.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun shopShareSaveButtonLabel(
    saving: MutableState<Boolean>
): @Composable RowScope.() -> Unit = {
    Text(if (saving.value) "保存中…" else "保存配置")
}
