/*
 * Lists the store's statements, shows one in a detail dialog, and toggles a form for adding a new
 * one. The list, loading and error states and the form fields are remembered MutableState holders.
 * StatementScreenFormContent receives them, so the form works on the same list the screen shows.
 * Loading goes through reloadStatements, which uses loadList with clearOnError, so after a failure
 * the list is empty and the message shows. A card's click goes to StatementDetailSelector with
 * that item and the detail state; the dialog shows whatever detail holds and clears it on close.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.StatementItem
import com.telvezo.watch.network.asDate
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope

/** 对账单：列表、明细、新建对账单。 */
@Composable
fun StatementScreen() {
    // Each load replaces this list as a whole.
    val items = remember { mutableStateOf<List<StatementItem>>(emptyList()) }
    // True at start so the first frame shows 加载中… instead of the empty message.
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val showCreate = remember { mutableStateOf(false) }
    // Create-form inputs; amount and both period values are kept as raw text here.
    val titleText = remember { mutableStateOf("") }
    val amountText = remember { mutableStateOf("") }
    val periodStart = remember { mutableStateOf("") }
    val periodEnd = remember { mutableStateOf("") }
    val remark = remember { mutableStateOf("") }
    // Non-null opens the dialog for that statement; both close paths set it back to null.
    val detail = remember { mutableStateOf<StatementItem?>(null) }
    val scope = rememberCoroutineScope()

    // Runs once on entry; the call only launches the fetch in scope.
    LaunchedEffect(Unit) { reloadStatements(scope, loading, items, error) }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        WhCreateHeader("对账单", showCreate, "新建对账单")
        if (showCreate.value) {
            Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
                // The builder returns a composable lambda, which the trailing () calls at once.
                StatementScreenFormContent(titleText, amountText, periodStart, periodEnd, remark, scope, showCreate, loading, items, error)()
            }
            HorizontalDivider(color = LaokPalette.divider)
        }
        error.value?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        // Read once, so the branches, the item count and the row lambda all use the same snapshot
        // during this composition.
        val list = items.value
        when {
            // The placeholder covers only an empty list, so rows already shown stay during a later
            // reload.
            loading.value && list.isEmpty() -> EmptyState("加载中…")
            list.isEmpty() -> EmptyState("暂无对账单~")
            else -> LazyColumn {
                // KeyAtIndex and ContentTypeAtIndex get the same list that the row lambda indexes,
                // so each key belongs to the row drawn at that index.
                items(list.size, KeyAtIndex(StatementItemIdKey(), list), ContentTypeAtIndex(DefaultContentType(), list)) { index ->
                    val item = list[index]
                    Card(
                        colors = CardDefaults.cardColors(containerColor = LaokPalette.surface),
                        shape = RoundedCornerShape(LaokPalette.radiusMd),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 6.dp)
                            .clickable(onClick = StatementDetailSelector(item, detail)),
                    ) {
                        Column(Modifier.padding(16.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(item.title ?: "—", Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
                                // Status 1 shows 已结; anything else, null included, shows 待结.
                                Text(statementStatusLabel(item.status), color = LaokPalette.gold, style = MaterialTheme.typography.labelSmall)
                            }
                            // Both period ends go through asDate, and a null amount shows 0; for
                            // example, amount 1200 ends the line with "· 1200 元".
                            Text("${item.periodStart.asDate()} ~ ${item.periodEnd.asDate()} · ${item.amount ?: 0} 元", color = LaokPalette.textSecondary)
                        }
                    }
                }
            }
        }
    }

    // Drawn outside the Column so the dialog covers the whole screen.
    detail.value?.let { s ->
        AlertDialog(
            onDismissRequest = { detail.value = null },
            confirmButton = { TextButton(onClick = { detail.value = null }) { Text("关闭") } },
            title = { Text(s.title ?: "—") },
            text = {
                Column {
                    Text("金额 ${s.amount ?: 0} 元")
                    Text("账期 ${s.periodStart.asDate()} ~ ${s.periodEnd.asDate()}")
                    Text("状态 ${statementStatusLabel(s.status)}")
                    Text("备注 ${s.remark ?: "—"}")
                }
            },
        )
    }
}

/**
 * Only status 1 counts as settled; null and every other value read as 待结.
 */
private fun statementStatusLabel(status: Int?) = if (status == 1) "已结" else "待结"

/** Loads the statements; a failure clears the list and shows its message. */
internal fun reloadStatements(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    items: MutableState<List<StatementItem>>,
    error: MutableState<String?>,
) {
    // With clearOnError the list is emptied on failure; with no key, every reply is applied.
    loadList(scope, loading, items, error, clearOnError = true) { LaokApiClient.shared.fetchStatements() }
}
