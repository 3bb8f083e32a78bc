/*
 * Renders the submit button's text: "submitting…" while loading is true, otherwise "inbound and
 * list". Reading loading here recomposes the label whenever it changes.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class InboundButtonLabel(
    private val loading: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(if (loading.value) "提交中…" else "入库并上架")
    }
}
