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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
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
import com.telvezo.watch.network.AppIntentItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.ui.components.CategoryTabRow
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val appIntentStatusTabs = listOf("全部", "待跟进", "已跟进", "已关闭")

/** "全部", and any tab not listed here, maps to null: no status filter. */
private fun appIntentStatusCode(tab: String): Int? = when (tab) {
    "待跟进" -> 0
    "已跟进" -> 1
    "已关闭" -> 2
    else -> null
}

private fun appIntentStatusLabel(status: Int?): String =
    appIntentStatusTabs.drop(1).firstOrNull { appIntentStatusCode(it) == status } ?: "状态 $status"

/** 购买意向：顾客在购物车提交的意向，按状态分栏，可改状态。 */
@Composable
fun AppIntentsScreen() {
    val tab = remember { mutableStateOf("全部") }
    val items = remember { mutableStateOf<List<AppIntentItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val detail = remember { mutableStateOf<AppIntentItem?>(null) }
    val actionBusy = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    LaunchedEffect(tab.value) { reloadAppIntents(scope, loading, tab, items, error) }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        Text(
            "购买意向",
            modifier = Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp),
            color = LaokPalette.textPrimary,
            style = MaterialTheme.typography.titleMedium,
        )
        HorizontalDivider(color = LaokPalette.divider)
        Column(Modifier.background(LaokPalette.surface)) {
            CategoryTabRow(appIntentStatusTabs, tab.value) { tab.value = it }
            HorizontalDivider(color = LaokPalette.divider)
        }
        error.value?.let { Text(it, modifier = Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        val list = items.value
        when {
            loading.value && list.isEmpty() -> EmptyState("加载中…")
            list.isEmpty() -> EmptyState("暂无意向~")
            else -> LazyColumn(Modifier.background(LaokPalette.bgGray)) {
                items(list, key = { it.id }) { item -> AppIntentCard(item) { detail.value = item } }
            }
        }
    }
    detail.value?.let { item ->
        AlertDialog(
            onDismissRequest = { detail.value = null },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { detail.value = null }) { Text("关闭") } },
            title = { Text(item.productName ?: "意向 #${item.id}") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("联系人：${item.contactName.orEmpty()} ${item.contactMobile.orEmpty()}")
                    Text("数量：${item.count ?: 1}　状态：${appIntentStatusLabel(item.status)}")
                    item.remark?.takeIf { it.isNotBlank() }?.let { Text("备注：$it") }
                    Row {
                        // One button per status other than the current one.
                        appIntentStatusTabs.drop(1).filter { appIntentStatusCode(it) != item.status }.forEach { label ->
                            TextButton(
                                enabled = !actionBusy.value,
                                onClick = {
                                    scope.launch {
                                        setAppIntentStatus(item.id, appIntentStatusCode(label)!!, actionBusy, detail, scope, loading, tab, items, error)
                                    }
                                },
                            ) { Text("设为$label", color = LaokPalette.gold) }
                        }
                    }
                }
            },
        )
    }
}

@Composable
private fun AppIntentCard(item: AppIntentItem, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)
            .background(LaokPalette.surface, RoundedCornerShape(LaokPalette.radiusMd))
            .clickable(onClick = onClick).padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(item.productName ?: "#${item.productId}", color = LaokPalette.textPrimary, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
            Text(appIntentStatusLabel(item.status), color = LaokPalette.gold, style = MaterialTheme.typography.labelSmall)
        }
        Text(
            "${item.contactName.orEmpty()} ${item.contactMobile.orEmpty()} · ×${item.count ?: 1} · ¥${item.salePrice?.toLong() ?: 0}",
            color = LaokPalette.textSecondary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

internal fun reloadAppIntents(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    tab: MutableState<String>,
    items: MutableState<List<AppIntentItem>>,
    error: MutableState<String?>,
) {
    val shown = tab.value
    loadList(scope, loading, items, error, clearOnError = true, key = tab) { LaokApiClient.shared.fetchAppIntents(appIntentStatusCode(shown)) }
}
