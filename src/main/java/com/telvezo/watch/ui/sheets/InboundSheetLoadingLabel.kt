/*
 * Supplies row content whose text follows loadingState: the first string while it is true, the
 * second otherwise. Reading .value during composition makes the label recompose when it flips.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class InboundSheetLoadingLabel(private val loadingState: MutableState<Boolean>) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) = Text(if (loadingState.value) "提交中…" else "仅入库")
}
