/*
 * Shows the salary records of one pay period, a dialog with one record's breakdown, and a
 * per-record action that marks it paid. The period field starts at the current month as yyyy-MM in
 * the default locale. The list loads on entry, when 查询 is pressed and after a successful mark,
 * each time through reloadSalary. Marking paid runs on the remembered scope: first the server
 * call, then a reload of the period currently in the field, with any exception written to the
 * shared error state.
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
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import com.telvezo.watch.network.SalaryItem
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 薪资管理：一个账期的薪资记录、明细、标记已发放。 */
@Composable
fun SalaryScreen() {
    val items = remember { mutableStateOf<List<SalaryItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // remember keeps the month computed on first composition for as long as the screen stays
    // composed, so it does not change when the month rolls over.
    val period = remember {
        mutableStateOf(java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.getDefault()).format(java.util.Date()))
    }
    val detail = remember { mutableStateOf<SalaryItem?>(null) }
    val scope = rememberCoroutineScope()

    // After a successful mark the list is refetched rather than patched, so the row shows 已发放 only
    // if the server now reports status 1. If markSalaryPaid throws, no reload happens.
    val onMarkPaid: (Long) -> Unit = { id ->
        scope.launch {
            try {
                LaokApiClient.shared.markSalaryPaid(id)
                reloadSalary(scope, loading, period, items, error)
            } catch (e: Exception) {
                error.value = e.message
            }
        }
    }

    // Runs once on entry. Later loads come only from 查询 and from onMarkPaid.
    LaunchedEffect(Unit) { reloadSalary(scope, loading, period, items, error) }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        Text(
            "薪资管理",
            Modifier.fillMaxWidth().background(LaokPalette.surface).padding(horizontal = 16.dp, vertical = 14.dp),
            style = MaterialTheme.typography.titleMedium,
            color = LaokPalette.textPrimary,
        )
        Row(
            Modifier.fillMaxWidth().background(LaokPalette.surface).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Typing only changes period, and nothing is fetched until 查询 is pressed.
            OutlinedTextField(
                value = period.value,
                onValueChange = SalaryPeriodSetter(period),
                modifier = Modifier.weight(1f),
                label = { Text("账期 (yyyy-MM)") },
            )
            // SalaryReloadAction gets the same five states that onMarkPaid passes to reloadSalary.
            Button(
                onClick = SalaryReloadAction(scope, loading, period, items, error),
                modifier = Modifier.padding(start = 8.dp),
                shape = RoundedCornerShape(LaokPalette.radiusMd),
                colors = goldButtonColors(),
            ) { Text("查询") }
        }
        HorizontalDivider(color = LaokPalette.divider)
        error.value?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        // The list is read once into a local, so the count, the key and type lookups and
        // list[index] all work on the same snapshot.
        val list = items.value
        when {
            loading.value && list.isEmpty() -> EmptyState("加载中…")
            list.isEmpty() -> EmptyState("暂无薪资记录~")
            else -> LazyColumn {
                // This index-based items overload takes a count plus per-index key and
                // content-type functions. Both lookups are given the same list that the row lambda
                // indexes.
                items(list.size, SalaryItemKeyLookup(SalaryIdSelector, list), SalaryItemTypeLookup(SalaryNoContentType, list)) { index ->
                    val item = list[index]
                    Card(
                        colors = CardDefaults.cardColors(containerColor = LaokPalette.surface),
                        shape = RoundedCornerShape(LaokPalette.radiusMd),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 6.dp)
                            .clickable(onClick = SalaryDetailOpener(item, detail)),
                    ) {
                        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(item.employeeName ?: "—", style = MaterialTheme.typography.titleSmall)
                                // A null amount shows as 0 and a null period as empty text.
                                Text("${item.period.orEmpty()} · 实发 ${item.amount ?: 0} 元", color = LaokPalette.textSecondary)
                            }
                            // Only status 1 counts as paid. Any other value, null included, shows
                            // the mark button.
                            if (item.status == 1) {
                                Text("已发放", color = LaokPalette.textSecondary)
                            } else {
                                TextButton(onClick = SalaryMarkPaidAction(onMarkPaid, item)) { Text("标记已发放", color = LaokPalette.gold) }
                            }
                        }
                    }
                }
            }
        }
    }

    // Each missing amount shows as 0 and the remark line is left out when null. The status line
    // uses the same status == 1 test as the card.
    detail.value?.let { s ->
        AlertDialog(
            onDismissRequest = { detail.value = null },
            confirmButton = { TextButton(onClick = { detail.value = null }) { Text("关闭") } },
            title = { Text("${s.employeeName ?: "—"} ${s.period.orEmpty()}") },
            text = {
                Column {
                    Text("基本工资 ${s.baseSalary ?: 0}")
                    Text("餐补 ${s.mealAllowance ?: 0}")
                    Text("加班费 ${s.overtimePay ?: 0}")
                    Text("销售提成 ${s.salesCommission ?: 0}")
                    Text("回收提成 ${s.recycleCommission ?: 0}")
                    Text("社保 ${s.socialInsurance ?: 0}")
                    Text("个税 ${s.tax ?: 0}")
                    Text("实发 ${s.amount ?: 0}")
                    Text("状态 ${if (s.status == 1) "已发放" else "待发放"}")
                    s.remark?.let { Text("备注 $it") }
                }
            },
        )
    }
}

/** Loads the records of the period as it is when called; a failure clears the list. */
internal fun reloadSalary(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    period: MutableState<String>,
    items: MutableState<List<SalaryItem>>,
    error: MutableState<String?>,
) {
    // The period is read here, before loadList runs, so the fetch uses the field text at call
    // time. For onMarkPaid this is whatever the field holds after the mark, even if that text was
    // never queried.
    val wanted = period.value
    loadList(scope, loading, items, error, clearOnError = true, key = period) { LaokApiClient.shared.fetchSalary(wanted) }
}
