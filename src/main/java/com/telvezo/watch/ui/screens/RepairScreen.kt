/*
 * Shows repair orders filtered by a status tab. It also offers a form for creating an order, a
 * detail dialog, and a button on each card that moves an order one status on. repairTabs ties tab
 * names to status codes: it supplies the tab row, the filter passed to fetchRepairs and the status
 * label on cards and in the dialog. Changing the tab restarts the load. Tapping a card sets
 * detailTarget, which the dialog reads, and the card's button offers the step from
 * repairNextStatus.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import com.telvezo.watch.network.RepairItem
import com.telvezo.watch.ui.components.CategoryTabRow
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope

/** The tabs with the status each lists; 全部 lists every repair. */
private val repairTabs = listOf("全部" to null, "待维修" to 0, "维修中" to 1, "已完成" to 2, "已取件" to 3)

/**
 * A null status is read as 0, so it labels as 待维修. The comparison is against a non-null Int, so
 * the 全部 entry, whose code is null, never matches, and an unknown code such as 7 gives —.
 */
internal fun repairStatusLabel(status: Int?): String = repairTabs.firstOrNull { it.second == (status ?: 0) }?.first ?: "—"

/** The status a repair moves to next, with its button label; a picked-up repair has none. */
internal fun repairNextStatus(status: Int?): Pair<Int, String>? = when (status ?: 0) {
    // A null status counts as 0 here too, so it offers 开始维修. Status 3, and any code outside 0..2
    // including negative ones, falls to else and gets no button.
    0 -> 1 to "开始维修"
    1 -> 2 to "维修完成"
    2 -> 3 to "客户取件"
    else -> null
}

/** 维修保养：按状态分页签的维修单，新建维修单，推进到下一状态。 */
@Composable
fun RepairScreen() {
    // All states are MutableState objects because they are passed to the helper classes and to
    // reloadRepairs, which write to them directly.
    val items = remember { mutableStateOf<List<RepairItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // The selected tab is stored by its display name, and reloadRepairs looks the status code up
    // from that name.
    val tab = remember { mutableStateOf("全部") }
    val showCreate = remember { mutableStateOf(false) }
    val productName = remember { mutableStateOf("") }
    val customerName = remember { mutableStateOf("") }
    val issue = remember { mutableStateOf("") }
    val cost = remember { mutableStateOf("") }
    val remark = remember { mutableStateOf("") }
    val detailTarget = remember { mutableStateOf<RepairItem?>(null) }
    val scope = rememberCoroutineScope()

    // The effect is keyed on the tab name, so it runs on first composition and again each time the
    // selected tab changes.
    LaunchedEffect(tab.value) { reloadRepairs(scope, loading, tab, items, error) }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        Row(
            Modifier.fillMaxWidth().background(LaokPalette.surface).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("维修保养", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, color = LaokPalette.textPrimary)
            TextButton(onClick = { showCreate.value = !showCreate.value }) {
                Text(if (showCreate.value) "取消" else "新建维修", color = LaokPalette.gold)
            }
        }
        Column(Modifier.fillMaxWidth().background(LaokPalette.surface)) {
            // Tab labels come from repairTabs in table order, and RepairScreenTabSelector is given
            // the tab state itself.
            CategoryTabRow(repairTabs.map { it.first }, tab.value, RepairScreenTabSelector(tab))
        }
        HorizontalDivider(color = LaokPalette.divider)
        if (showCreate.value) {
            Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
                // RepairScreenFields is constructed and then invoked at once inside this Column.
                // It receives the form fields together with the list, loading, tab and error
                // states.
                RepairScreenFields(productName, customerName, issue, cost, remark, scope, showCreate, loading, tab, items, error)()
            }
            HorizontalDivider(color = LaokPalette.divider)
        }
        error.value?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        when {
            // The loading text shows only while no rows are held. A reload over existing rows
            // keeps them on screen.
            loading.value && items.value.isEmpty() -> EmptyState("加载中…")
            items.value.isEmpty() -> EmptyState("暂无维修单~")
            else -> LazyColumn(content = RepairListBuilder(items, detailTarget, scope, error, loading, tab))
        }
    }

    // The dialog exists only while detailTarget is non-null. Both the outside dismiss and the 关闭
    // button use a RepairScreenCloseDetailAction built on that same state.
    detailTarget.value?.let { r ->
        AlertDialog(
            onDismissRequest = RepairScreenCloseDetailAction(detailTarget),
            confirmButton = { TextButton(onClick = RepairScreenCloseDetailAction(detailTarget)) { Text("关闭") } },
            title = { Text(r.productName ?: "—") },
            text = {
                Column {
                    // Missing fields show as —, and the status goes through repairStatusLabel, so
                    // a null status reads as 待维修.
                    Text("状态 ${repairStatusLabel(r.status)}")
                    Text("客户 ${r.customerName ?: "—"}")
                    Text("问题 ${r.issue ?: "—"}")
                    Text("费用 ${r.cost ?: "—"}")
                    Text("备注 ${r.remark ?: "—"}")
                }
            },
        )
    }
}

/** One repair: tapping it opens the detail, its button moves it to the next status. */
@Composable
internal fun RepairCard(item: RepairItem, onDetail: () -> Unit, onStatus: (Int) -> Unit) {
    Card(
        colors = CardDefaults.cardColors(containerColor = LaokPalette.surface),
        shape = RoundedCornerShape(LaokPalette.radiusMd),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .clickable(onClick = onDetail),
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(item.productName ?: "—", Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
                Text(repairStatusLabel(item.status), color = LaokPalette.gold, style = MaterialTheme.typography.labelSmall)
            }
            Text("${item.customerName ?: "—"} · ${item.issue ?: "—"}", color = LaokPalette.textSecondary)
            // No button is shown once repairNextStatus returns null. The click passes only the
            // target code, so an order at 1 sends 2.
            repairNextStatus(item.status)?.let { next ->
                TextButton(onClick = { onStatus(next.first) }) { RepairScreenNextLabel(next)(this) }
            }
        }
    }
}

/** Loads the repairs of the selected tab; a failure clears the list and shows its message. */
internal fun reloadRepairs(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    tab: MutableState<String>,
    items: MutableState<List<RepairItem>>,
    error: MutableState<String?>,
) {
    // 全部 maps to null, as does any name not found in repairTabs, so both fetch with no status
    // filter. 维修中 maps to 1.
    val status = repairTabs.firstOrNull { it.first == tab.value }?.second
    loadList(scope, loading, items, error, clearOnError = true, key = tab) { LaokApiClient.shared.fetchRepairs(status) }
}
