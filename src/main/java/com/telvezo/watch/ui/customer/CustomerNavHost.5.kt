package com.telvezo.watch.ui.customer

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.auth.CustomerCartStore

import kotlinx.coroutines.launch

/**
 * Cart screen backed by CustomerCartStore. Every edit reads the store, writes it back and then
 * calls refresh(), so the store stays the source of truth and this state is only a snapshot.
 */
@Composable
fun MpCartScreen(
    onNeedLogin: () -> Unit,
    onCartChanged: () -> Unit,
    onGoHome: () -> Unit,
    onOpenDetail: (Long) -> Unit,
) {
    // Captured once per composition lifetime. Store changes made elsewhere are not seen until
    // refresh() runs here.
    val items = remember { mutableStateOf(CustomerCartStore.read()) }
    val msg = remember { mutableStateOf<String?>(null) }
    val submitting = remember { mutableStateOf(false) }
    val kt = rememberCoroutineScope()

    // Reloads the cart from the store and notifies the caller.
    fun refresh() {
        // Reload before notifying, so the caller sees a store that already holds the write.
        items.value = CustomerCartStore.read()
        onCartChanged()
    }

    val selected = items.value.filter { it.selected }
    // A null salePrice counts as 0. For example, 12.5 × 2 plus a null-priced item × 3 gives 25.0.
    val sumAll = selected.sumOf { (it.salePrice ?: 0.0) * it.count }
    // all{} is true on an empty list, so the isNotEmpty check keeps an empty cart from showing as
    // fully checked.
    val allChecked = items.value.isNotEmpty() && items.value.all { it.selected }

    Column(Modifier.fillMaxSize().background(MpColors.pageGray)) {
        Text(
            "购物车",
            modifier = Modifier.fillMaxWidth().background(Color.White).padding(16.dp),
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
        )
        if (items.value.isEmpty()) {
            Column(
                Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                Text("购物车是空的", color = MpColors.textMuted)
                Spacer(Modifier.height(16.dp))
                Button(
                    onClick = onGoHome,
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = MpColors.btnDark),
                ) {
                    Text("去挑选")
                }
            }
        } else {
            LazyColumn(
                Modifier.weight(1f),
                contentPadding = PaddingValues(bottom = 8.dp),
            ) {
                // goodId is the list key, so each goodId may appear only once in the cart.
                // LazyColumn rejects duplicate keys.
                items(
                    items.value,
                    key = { it.goodId },
                ) {
                    SwipeRevealRow(
                        modifier = Modifier.fillMaxWidth(),
                        actionLabel = "删除",
                        onAction = {
                            CustomerCartStore.remove(it.goodId)
                            refresh()
                        },
                        containerColor = MpColors.pageGray,
                        content = {
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .background(Color.White)
                                    .padding(12.dp),
                            ) {
                                Box(
                                    Modifier
                                        .size(18.dp)
                                        .clip(CircleShape)
                                        .border(
                                            1.dp,
                                            if (it.selected) MpColors.checkOn else Color(0xFFCCCCCC),
                                            CircleShape,
                                        )
                                        .background(if (it.selected) MpColors.checkOn else Color.Transparent)
                                        .clickable {
                                            // Works on a fresh read rather than the row's captured
                                            // item. If the good has been removed in the meantime,
                                            // idx is -1 and the tap does nothing.
                                            val all = CustomerCartStore.read()
                                            val idx = all.indexOfFirst { x -> x.goodId == it.goodId }
                                            if (idx >= 0) {
                                                val list = all.toMutableList()
                                                // Flips only this entry. The rest of the list is
                                                // written back unchanged.
                                                list[idx] = all[idx].copy(selected = !all[idx].selected)
                                                CustomerCartStore.write(list)
                                                refresh()
                                            }
                                        },
                                )
                                Column(Modifier.weight(1f).padding(start = 10.dp)) {
                                    Text(it.title, fontSize = 13.sp, maxLines = 2)
                                    Text(
                                        "¥${mpFormatPrice(it.salePrice ?: 0.0)}",
                                        color = MpColors.tabActive,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Medium,
                                        modifier = Modifier.padding(top = 6.dp),
                                    )
                                    Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                                        Text(
                                            "−",
                                            modifier = Modifier
                                                .clickable {
                                                    val all = CustomerCartStore.read()
                                                    val idx =
                                                        all.indexOfFirst { x -> x.goodId == it.goodId }
                                                    if (idx >= 0) {
                                                        val list = all.toMutableList()
                                                        // Count never drops below 1 here. Removing a row
                                                        // goes through the swipe action or the bulk delete.
                                                        val c = (list[idx].count - 1).coerceAtLeast(1)
                                                        list[idx] = list[idx].copy(count = c)
                                                        CustomerCartStore.write(list)
                                                        refresh()
                                                    }
                                                }
                                                .padding(horizontal = 10.dp, vertical = 4.dp),
                                        )
                                        // Tapping the number opens the detail page. It does not
                                        // edit the count.
                                        Text(
                                            "${it.count}",
                                            modifier = Modifier
                                                .padding(horizontal = 8.dp)
                                                .clickable { onOpenDetail(it.goodId) },
                                        )
                                        Text(
                                            "+",
                                            modifier = Modifier
                                                .clickable {
                                                    val all = CustomerCartStore.read()
                                                    val idx =
                                                        all.indexOfFirst { x -> x.goodId == it.goodId }
                                                    if (idx >= 0) {
                                                        val list = all.toMutableList()
                                                        // Count is capped at 999, so repeated taps at the
                                                        // cap write the same value again.
                                                        val c = (list[idx].count + 1).coerceAtMost(999)
                                                        list[idx] = list[idx].copy(count = c)
                                                        CustomerCartStore.write(list)
                                                        refresh()
                                                    }
                                                }
                                                .padding(horizontal = 10.dp, vertical = 4.dp),
                                        )
                                    }
                                    Text(
                                        "详情",
                                        color = MpColors.tabActive,
                                        fontSize = 12.sp,
                                        modifier = Modifier
                                            .padding(top = 4.dp)
                                            .clickable { onOpenDetail(it.goodId) },
                                    )
                                }
                            }
                        },
                    )
                }
            }
            // Shown only in the non-empty branch. Once a submit empties the cart, the empty-state
            // layout replaces this text.
            msg.value?.let { m ->
                Text(
                    m,
                    color = MpColors.tabActive,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
            }
            Row(
                Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    modifier = Modifier.clickable {
                        val all = CustomerCartStore.read()
                        // Uses allChecked from the last composition. If any item is unchecked,
                        // every item becomes checked. If all are checked, every item becomes
                        // unchecked.
                        CustomerCartStore.write(all.map { it.copy(selected = !allChecked) })
                        refresh()
                    },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        Modifier
                            .size(18.dp)
                            .clip(CircleShape)
                            .border(1.dp, if (allChecked) MpColors.checkOn else Color(0xFFCCCCCC), CircleShape)
                            .background(if (allChecked) MpColors.checkOn else Color.Transparent),
                    )
                    Text(" 全选", fontSize = 13.sp)
                }
                Text("删除", Modifier.padding(start = 12.dp).clickable {
                    // Removes whatever is selected in the store, which matches the checkmarks
                    // after the last refresh().
                    CustomerCartStore.removeSelected()
                    refresh()
                }, color = MpColors.textMuted, fontSize = 13.sp)
                Spacer(Modifier.weight(1f))
                Text("合计 ${mpFormatPrice(sumAll)}", fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                Spacer(Modifier.width(8.dp))
                Button(
                    onClick = {
                        if (!AuthStore.isMemberLoggedIn()) {
                            onNeedLogin()
                            return@Button
                        }
                        kt.launch {
                            // Disables the button through enabled, so a second tap cannot start
                            // another submit while this one is pending.
                            submitting.value = true
                            msg.value = null
                            // The selection is taken from items.value when the coroutine runs, not
                            // from the selected list computed during composition.
                            submitDisplay(
                                market = "mpapp",
                                subject = "购物车订单",
                                items = items.value.filter { it.selected },
                            )
                                .fold(
                                    onSuccess = {
                                        CustomerCartStore.removeSelected()
                                        refresh()
                                        msg.value = "提交成功"
                                    },
                                    onFailure = { e ->
                                        msg.value = e.message ?: "提交失败"
                                    },
                                )
                            // Runs after either fold branch, so the button is enabled again
                            // whether the submit succeeded or failed.
                            submitting.value = false
                        }
                    },
                    modifier = Modifier.height(36.dp),
                    enabled = !submitting.value,
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = MpColors.btnDark),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
                ) {
                    Text(
                        if (submitting.value) "提交中" else "提交意向(${selected.size})",
                        fontSize = 13.sp,
                    )
                }
            }
        }
    }
}
