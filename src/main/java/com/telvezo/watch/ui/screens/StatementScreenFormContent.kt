/*
 * Returns a composable lambda that renders a statement-creation form: five outlined text fields
 * and a submit button. Each field reads and writes one MutableState owned by the caller, so edits
 * survive recomposition and the caller sees them. Clicking submit launches a coroutine in the
 * supplied scope. That coroutine passes every state holder, including showCreate, loading, items
 * and error, to StatementCreateAction, so any outcome of the save reaches the screen only through
 * those shared states.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.StatementItem
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun StatementScreenFormContent(
    titleText: MutableState<String>,
    amountText: MutableState<String>,
    periodStart: MutableState<String>,
    periodEnd: MutableState<String>,
    remark: MutableState<String>,
    scope: CoroutineScope,
    showCreate: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    items: MutableState<List<StatementItem>>,
    error: MutableState<String?>,
) = @Composable {
    // Each field stores the raw text untrimmed, so the enabled check below has to tolerate
    // surrounding spaces itself.
    OutlinedTextField(
        value = titleText.value,
        onValueChange = {
            titleText.value =
                it
        },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("标题") },
    )
    OutlinedTextField(
        value = amountText.value,
        onValueChange = {
            amountText.value =
                it
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        label = { Text("金额") },
    )
    OutlinedTextField(
        value = periodStart.value,
        onValueChange = {
            periodStart.value =
                it
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        label = { Text("账期开始") },
    )
    OutlinedTextField(
        value = periodEnd.value,
        onValueChange = { periodEnd.value = it },
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        label = { Text("账期结束") },
    )
    // Remark is optional: it is the only field the button's enabled check ignores.
    OutlinedTextField(
        value = remark.value,
        onValueChange = {
            remark.value =
                it
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        label = { Text("备注") },
    )
    // The button is enabled only when the text fields pass these checks. For example, an amount of
    // " 12.5 " trims to a parseable 12.5 and can enable it, while "12,5" parses to null and keeps
    // it disabled even with the other fields filled. The save runs in the caller's scope, so it is
    // cancelled with that scope rather than with this composable.
    Button(
        onClick = {
            scope.launch {
                // StatementCreateAction builds the action, and the trailing (this) runs it inside
                // the coroutine launched for this click.
                StatementCreateAction(
                    amountText = amountText,
                    titleText = titleText,
                    periodStart = periodStart,
                    periodEnd = periodEnd,
                    remark = remark,
                    showCreate = showCreate,
                    scope = scope,
                    loading = loading,
                    items = items,
                    error = error,
                )(this)
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        // Title, a numeric amount and both period dates are required.
        enabled = !titleText.value
            .isBlank() && amountText.value.trim().toDoubleOrNull() != null && !periodStart.value
            .isBlank() && !periodEnd.value
            .isBlank(),
        shape = RoundedCornerShape(LaokPalette.radiusMd),
        colors = goldButtonColors(),
    ) {
        Text("提交保存")
    }
}
