/*
 * Shows sale orders fetched from LaokApiClient, filtered by a status tab, and a detail dialog for
 * whichever order is tapped. OrdersScreen owns all the state: the selected tab, the list, the
 * loading flag, the error text and the selected order. Changing the tab reruns the fetch with the
 * status code mapped from the tab label. Tapping an OrderCard stores that order, which opens
 * OrderDetailDialog until it is dismissed. Cards and the dialog compute amounts the same way: the
 * total and deposit are rounded, and the remainder is clamped at zero.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.SaleOrderItem
import com.telvezo.watch.ui.components.CategoryTabRow
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.theme.LaokPalette
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive

/**
 * Selection is compared by string equality, so these labels must match the ones in orderStatusCode
 * and the initial tab value in OrdersScreen.
 */
private val orderStatusTabs = listOf("全部", "未审核", "已审核")

/**
 * Any label other than the two listed gives null, including the first tab, and that null is passed
 * as the status to fetchSaleOrders.
 */
private fun orderStatusCode(tab: String): Int? = when (tab) {
    "未审核" -> 10
    "已审核" -> 20
    else -> null
}

/**
 * Reverses orderStatusCode for display; unknown codes keep their number after a prefix, so 30 is
 * shown as the prefix followed by 30.
 */
private fun orderStatusLabel(status: Int?): String = when (status) {
    10 -> "未审核"
    20 -> "已审核"
    null -> "—"
    else -> "状态 $status"
}

/**
 * Null, zero and negative millis all show a dash; a new formatter is built on each call, using the
 * device's default locale and time zone.
 */
private fun formatOrderTime(ms: Long?): String {
    if (ms == null || ms <= 0) return "—"
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms))
}

@Composable
fun OrdersScreen() {
    var tab by remember { mutableStateOf("全部") }
    var orders by remember { mutableStateOf<List<SaleOrderItem>>(emptyList()) }
    // Starts true so the first frame shows the loading placeholder before the effect has run.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    // A non-null value opens the dialog; it is not reset on a tab change, so an open dialog keeps
    // showing its snapshot.
    var detail by remember { mutableStateOf<SaleOrderItem?>(null) }

    // Restarts whenever the tab changes, cancelling the previous fetch, which then touches no
    // state. The old list stays visible while the new one loads, and the error is cleared only
    // when a fetch succeeds.
    LaunchedEffect(tab) {
        // Set before the request so an empty list shows the loading placeholder instead of the
        // empty message.
        loading = true
        try {
            orders = LaokApiClient.shared.fetchSaleOrders(status = orderStatusCode(tab))
            error = null
        } catch (e: CancellationException) {
            // Rethrown so a cancellation caused by a tab switch is not shown as an error.
            throw e
        } catch (e: Exception) {
            error = e.message
            // Clearing the list makes the empty message appear below the error text; a null
            // message shows no error text at all.
            orders = emptyList()
        } finally {
            if (isActive) loading = false
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(LaokPalette.bgGray),
    ) {
        Text(
            "订单管理",
            modifier = Modifier
                .fillMaxWidth()
                .background(LaokPalette.surface)
                .padding(16.dp),
            color = LaokPalette.textPrimary,
            style = MaterialTheme.typography.titleMedium,
        )
        HorizontalDivider(color = LaokPalette.divider)
        Column(modifier = Modifier.background(LaokPalette.surface)) {
            CategoryTabRow(
                categories = orderStatusTabs,
                selected = tab,
                onSelected = { tab = it },
            )
            HorizontalDivider(color = LaokPalette.divider)
        }
        error?.let {
            Text(
                it,
                modifier = Modifier.padding(12.dp),
                color = LaokPalette.priceRed,
            )
        }
        when {
            // The placeholder only replaces an empty list; a reload with items already on screen
            // keeps them visible and shows no indicator.
            loading && orders.isEmpty() -> EmptyState("加载中…")
            orders.isEmpty() -> EmptyState("暂无订单~")
            else -> LazyColumn(Modifier.background(LaokPalette.bgGray)) {
                // Keys must be unique because LazyColumn rejects duplicate keys; keying by id
                // keeps each row's state tied to its order across reloads.
                items(orders, key = { it.id }) { item ->
                    OrderCard(item) { detail = item }
                }
            }
        }
    }
    // Placed outside the Column so the dialog does not take part in the screen layout.
    detail?.let { item ->
        OrderDetailDialog(item) { detail = null }
    }
}

@Composable
private fun OrderDetailDialog(item: SaleOrderItem, onDismiss: () -> Unit) {
    // Null amounts count as 0. For example, a total of 199.6 and a deposit of 50.4 round to 200
    // and 50, leaving 150; a deposit above the total gives 0, not a negative remainder.
    val total = (item.totalPrice ?: 0.0).roundToInt()
    val deposit = (item.depositPrice ?: 0.0).roundToInt()
    val remain = (total - deposit).coerceAtLeast(0)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("关闭") }
        },
        title = { Text(item.no ?: "订单 #${item.id}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                OrderDetailLine("订单号", item.no ?: "—")
                OrderDetailLine("下单时间", formatOrderTime(item.orderTime))
                // Blank names show a dash, the same as null.
                OrderDetailLine("客户", item.customerName?.takeIf { it.isNotBlank() } ?: "—")
                OrderDetailLine("状态", orderStatusLabel(item.status))
                OrderDetailLine("成交金额", "¥$total")
                OrderDetailLine("定金", "¥$deposit")
                OrderDetailLine("待收尾款", "¥$remain")
                OrderDetailLine("备注", item.remark?.takeIf { it.isNotBlank() } ?: "—")
            }
        },
    )
}

/**
 * Stacks the label above its value.
 */
@Composable
private fun OrderDetailLine(label: String, value: String) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(label, style = MaterialTheme.typography.labelSmall, color = LaokPalette.textSecondary)
        Text(value, style = MaterialTheme.typography.bodyMedium, color = LaokPalette.textPrimary)
    }
}

@Composable
internal fun OrderCard(item: SaleOrderItem, onClick: () -> Unit) {
    val total = (item.totalPrice ?: 0.0).roundToInt()
    val deposit = (item.depositPrice ?: 0.0).roundToInt()
    val remain = (total - deposit).coerceAtLeast(0)
    // Only status 20 counts as approved; every other status, null included, gets the notice
    // background and the red badge.
    val approved = item.status == 20
    val customer = item.customerName?.takeIf { it.isNotBlank() } ?: "—"

    // Padding comes before background and clickable, so the 8dp bottom gap shows the parent's gray
    // and does not respond to taps.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .background(LaokPalette.surface)
            .clickable(onClick = onClick),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .background(if (approved) Color(0xFFF5F7FA) else LaokPalette.noticeBg)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight lets the number and time take the remaining width, so the badge keeps its
            // natural size at the right edge.
            Column(Modifier.weight(1f)) {
                Text(
                    text = item.no ?: "#${item.id}",
                    color = LaokPalette.textPrimary,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(
                    "下单时间 · ${formatOrderTime(item.orderTime)}",
                    color = LaokPalette.textSecondary,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Text(
                text = orderStatusLabel(item.status),
                color = Color.White,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier
                    .background(
                        if (approved) LaokPalette.gold else LaokPalette.priceRed,
                        RoundedCornerShape(4.dp),
                    )
                    .padding(horizontal = 8.dp, vertical = 3.dp),
            )
        }
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            MetaRow("客户", customer)
            Spacer(Modifier.height(6.dp))
            MetaRow("成交金额", "¥$total", LaokPalette.priceRed)
            Spacer(Modifier.height(6.dp))
            MetaRow("定金", "¥$deposit")
            Spacer(Modifier.height(6.dp))
            MetaRow("待收尾款", "¥$remain", LaokPalette.priceRed)
            // The spacer sits inside the let, so a null or blank remark adds neither the row nor
            // the gap above it.
            item.remark?.takeIf { it.isNotBlank() }?.let { remark ->
                Spacer(Modifier.height(6.dp))
                MetaRow("备注", remark)
            }
        }
        HorizontalDivider(color = LaokPalette.divider)
    }
}

@Composable
private fun MetaRow(label: String, value: String, valueColor: Color = LaokPalette.textPrimary) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Text(label, color = LaokPalette.textSecondary, style = MaterialTheme.typography.bodySmall)
        Text(
            value,
            color = valueColor,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(start = 12.dp),
        )
    }
}
