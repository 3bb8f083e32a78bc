/*
 * Shows a list of product locks with filters for the locker and a time range, plus an inline form
 * that creates a new lock. The screen keeps all its state in remembered MutableState holders. The
 * holders that drive the list (filter, preset, list, loading and error) are passed to reloadLocks,
 * which reads the current filter, fetches from LaokApiClient.shared and writes the result back. A
 * reload runs at first composition, whenever the locker filter or time preset changes, and after a
 * lock is created. Metadata and products are fetched once, at first composition, to fill the
 * dropdowns and their default selections.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.network.IdName
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LaokMeta
import com.telvezo.watch.network.LockItem
import com.telvezo.watch.network.asDisplay
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.components.IdNameDropdown
import com.telvezo.watch.ui.components.ProductCard
import com.telvezo.watch.ui.components.ProductDropdown
import com.telvezo.watch.ui.theme.LaokPalette
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** 锁单列表。 */
@Composable
fun LockedOrdersScreen(onGoDetail: (String) -> Unit = {}) {
    // Some state is kept as MutableState objects, not only as delegated vars, because reloadLocks
    // needs the holders themselves: it reads the current filter and writes results after its
    // coroutine resumes.
    val locksState = remember { mutableStateOf<List<LockItem>>(emptyList()) }
    var locks by locksState
    var products by remember { mutableStateOf<List<ProductItem>>(emptyList()) }
    var meta by remember { mutableStateOf<LaokMeta?>(null) }
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    var showCreate by remember { mutableStateOf(false) }
    var selectedProductId by remember { mutableStateOf<Long?>(null) }
    var deposit by remember { mutableStateOf("") }
    var expected by remember { mutableStateOf("") }
    var remark by remember { mutableStateOf("") }
    var voucherUrls by remember { mutableStateOf("") }
    var selectedSalesUserId by remember { mutableStateOf<Long?>(null) }
    // Handle of the running lock request; the confirm button checks it so that only one request is
    // in flight at a time.
    var lockJob by remember { mutableStateOf<Job?>(null) }
    val filterLockerUserIdState = remember { mutableStateOf<Long?>(null) }
    var filterLockerUserId by filterLockerUserIdState
    val timePresetState = remember { mutableStateOf(LockTimePreset.ALL) }
    var timePreset by timePresetState
    // Starts true so that the first frames show the loading text, not the empty-list text, before
    // the first reload has finished.
    val loadingState = remember { mutableStateOf(true) }
    val loading by loadingState
    // Reloads and lock requests are launched in this scope, which lives as long as the screen
    // stays in composition, so a reload already launched is not cancelled when the filter changes.
    val scope = rememberCoroutineScope()

    LaunchedEffect(Unit) {
        // If the metadata fetch fails, meta stays null, which hides both staff dropdowns below.
        meta = runCatching { LaokApiClient.shared.fetchMeta() }.getOrNull()
        val me = AuthStore.adminUserId()
        // The default sales user is the staff entry whose id equals the signed-in admin id, else
        // the first staff entry, else the admin id itself. For example, with staff ids [3, 7],
        // admin 7 picks 7 and admin 9 picks 3; with no staff list, admin 9 picks 9.
        selectedSalesUserId = meta?.staffUsers?.firstOrNull { me != null && it.id == me }?.id
            ?: meta?.staffUsers?.firstOrNull()?.id
            ?: me
        try {
            products = LaokApiClient.shared.fetchProducts()
            // Preselects the first product, but only if its string id parses as a Long; otherwise
            // no product is selected.
            selectedProductId = products.firstOrNull()?.id?.toLongOrNull()
        } catch (e: Exception) {
            // 商品加载失败时保持空列表
        }
    }

    // Runs at first composition and again each time the locker filter or the time preset changes.
    LaunchedEffect(filterLockerUserId, timePreset) { reloadLocks(scope, loadingState, timePresetState, filterLockerUserIdState, locksState, errorState) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LaokPalette.bgGray),
    ) {
        Row(
            Modifier.fillMaxWidth().background(LaokPalette.surface).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "锁单商品",
                color = LaokPalette.textPrimary,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f),
            )
            // Toggles the inline create form; the label switches between cancel and create to
            // match.
            TextButton(onClick = { showCreate = !showCreate }) {
                Text(if (showCreate) "取消" else "新建锁单", color = LaokPalette.gold)
            }
        }
        HorizontalDivider(color = LaokPalette.divider)

        Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(horizontal = 12.dp, vertical = 8.dp)) {
            val staffUsers = meta?.staffUsers ?: emptyList()
            if (staffUsers.isNotEmpty()) {
                // The extra entry with id 0 stands for all lockers. Choosing it stores null, so no
                // locker id is sent, and a null filter shows that entry as selected.
                IdNameDropdown(
                    label = "锁单人",
                    options = listOf(IdName(0L, "全部")) + staffUsers,
                    selectedId = filterLockerUserId ?: 0L,
                    onSelect = { id -> filterLockerUserId = if (id == 0L) null else id },
                )
            }
            Row(
                Modifier.horizontalScroll(rememberScrollState()),
            ) {
                // Each button only sets the preset, and that change alone triggers a reload
                // through the effect keyed on it; the selected preset is drawn in gold.
                for ((p, title) in listOf(
                    LockTimePreset.ALL to "全部",
                    LockTimePreset.TODAY to "今天",
                    LockTimePreset.YESTERDAY to "昨天",
                    LockTimePreset.WEEK to "近一周",
                    LockTimePreset.MONTH to "近一月",
                )) {
                    TextButton(onClick = { timePreset = p }) {
                        Text(title, color = if (timePreset == p) LaokPalette.gold else LaokPalette.textSecondary)
                    }
                }
            }
        }
        HorizontalDivider(color = LaokPalette.divider)

        // 内联新建锁单 (scrolls, so that its button stays reachable on a phone's height)
        if (showCreate) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .background(LaokPalette.surface)
                    .padding(16.dp)
            ) {
                // Products whose id doesn't parse as a Long are left out of the dropdown, because
                // both the selection and the lock request use Long ids.
                val productOptions = products.mapNotNull { p ->
                    val id = p.id.toLongOrNull() ?: return@mapNotNull null
                    id to p.name
                }
                if (productOptions.isEmpty()) {
                    Text("暂无可锁商品", color = LaokPalette.textSecondary)
                } else {
                    ProductDropdown(
                        label = "商品",
                        options = productOptions,
                        selectedId = selectedProductId,
                        onSelect = { selectedProductId = it },
                    )
                    // The selection is a Long while product ids are strings, so the lookup
                    // compares the selection's decimal text with each product id.
                    val p = products.find { it.id == selectedProductId?.toString() }
                    if (p != null) {
                        Spacer(Modifier.height(8.dp))
                        ProductCard(p, true, false)
                    }
                }
                // Uses the same staff list as the locker filter but without the "all" entry. When
                // the list is empty the dropdown is hidden and the request falls back to the
                // stored selection.
                val salesUsers = meta?.staffUsers ?: emptyList()
                if (salesUsers.isNotEmpty()) {
                    IdNameDropdown(
                        label = "销售人员",
                        options = salesUsers,
                        selectedId = selectedSalesUserId,
                        onSelect = { selectedSalesUserId = it },
                    )
                }
                OutlinedTextField(value = deposit, onValueChange = { deposit = it }, modifier = Modifier.fillMaxWidth(), label = { Text("定金") })
                OutlinedTextField(value = voucherUrls, onValueChange = { voucherUrls = it }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("凭证图片URL（多个用逗号分隔）") })
                OutlinedTextField(value = expected, onValueChange = { expected = it }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("预计付款时间") })
                OutlinedTextField(value = remark, onValueChange = { remark = it }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("备注") })
                Button(
                    onClick = {
                        // A tap while the previous lock is still being sent is ignored.
                        if (lockJob?.isActive != true) lockJob = scope.launch {
                            // All inputs are read before the request suspends, so edits made while
                            // it is running don't change what is sent.
                            val productId = selectedProductId
                            // A deposit that isn't a number, including an empty field, ends the
                            // request with no message. For example, "500" gives 500.0, while "abc"
                            // stops here.
                            val dep = deposit.toDoubleOrNull() ?: return@launch
                            val expectedTime = expected.takeIf { it.isNotBlank() }
                            // Falls back to the first staff user when none is selected. If there
                            // is still no sales user, or no product is selected, nothing is sent.
                            val salesUserId = selectedSalesUserId ?: meta?.staffUsers?.firstOrNull()?.id
                            if (productId == null || salesUserId == null) return@launch
                            // Splits on commas, trims each part and drops blank ones. For example,
                            // "a.jpg, ,b.jpg " gives ["a.jpg", "b.jpg"], and a blank field gives
                            // an empty list.
                            val imgs = if (voucherUrls.isBlank()) emptyList<String>() else voucherUrls.split(",").mapNotNull { it.trim().takeIf { it.isNotBlank() } }
                            // Any exception from the call is caught here, and its message is shown
                            // in the shared error line below.
                            runCatching {
                                LaokApiClient.shared.lockProduct(
                                    productId,
                                    dep,
                                    expectedPaymentDate = expectedTime,
                                    lockSalesUserId = salesUserId,
                                    voucherImageUrls = imgs,
                                    remark = remark.takeIf { it.isNotBlank() },
                                )
                            }.onSuccess {
                                // On success the text fields are cleared and the form closes,
                                // while the chosen product and sales user stay selected for the
                                // next lock. The list is then reloaded with the current filter and
                                // preset.
                                error = null
                                deposit = ""
                                expected = ""
                                remark = ""
                                voucherUrls = ""
                                showCreate = false
                                reloadLocks(scope, loadingState, timePresetState, filterLockerUserIdState, locksState, errorState)
                            }.onFailure { error = it.message }
                        }
                    },
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    shape = RoundedCornerShape(LaokPalette.radiusMd),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = LaokPalette.goldSolid,
                        contentColor = Color.White,
                    ),
                ) { Text("确认锁单") }
            }
            HorizontalDivider(color = LaokPalette.divider)
        }

        // Shows the latest error from either a reload or a lock request; the next successful one
        // of either clears it.
        error?.let {
            Text(
                it,
                color = LaokPalette.priceRed,
                modifier = Modifier.padding(12.dp),
            )
        }
        // The loading text appears only while the list is empty. During a reload of a list that
        // already has rows, the old rows stay on screen until the new ones arrive.
        if (loading && locks.isEmpty()) {
            EmptyState("加载中…")
        } else if (locks.isEmpty()) {
            EmptyState("暂无锁单~")
        } else {
            LazyColumn(modifier = Modifier.background(LaokPalette.bgGray)) {
                // Rows are keyed by lock id, so ids must be unique within a loaded list.
                items(locks, key = { it.id }) { l ->
                    val statusText = when (l.status) {
                        // A missing status counts as locked, and codes other than 0, 1 and 2 are
                        // shown as their number.
                        0, null -> "已锁单"
                        1 -> "已完结"
                        2 -> "已取消"
                        else -> l.status.toString()
                    }
                    // Tapping a card opens the detail of the locked product: it passes the product
                    // id as text, not the lock id.
                    Card(
                        colors = CardDefaults.cardColors(containerColor = LaokPalette.surface),
                        shape = RoundedCornerShape(LaokPalette.radiusMd),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 6.dp)
                            .clickable { onGoDetail(l.productId.toString()) },
                    ) {
                        Column(Modifier.padding(16.dp)) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                Text(
                                    "#${l.id}",
                                    color = LaokPalette.textTertiary,
                                    style = MaterialTheme.typography.labelSmall,
                                )
                                // Highlight is chosen by the displayed text, so both status 0 and
                                // a null status get the gold style.
                                Text(
                                    statusText,
                                    color = if (statusText == "已锁单") LaokPalette.goldDark else LaokPalette.textSecondary,
                                    style = MaterialTheme.typography.labelSmall,
                                    modifier = Modifier
                                        .background(if (statusText == "已锁单") LaokPalette.noticeBg else LaokPalette.fillGray, RoundedCornerShape(LaokPalette.radiusSm))
                                        .padding(horizontal = 6.dp, vertical = 2.dp),
                                )
                                Spacer(Modifier.weight(1f))
                                // Keeps at most the first 16 characters of the displayed lock
                                // time.
                                Text(
                                    l.lockTime.asDisplay().take(16),
                                    color = LaokPalette.textTertiary,
                                    style = MaterialTheme.typography.labelSmall,
                                )
                            }
                            Spacer(Modifier.height(4.dp))
                            // Both amounts are rounded to whole numbers by formatPrice; the
                            // balance comes from the extension property below.
                            Text(
                                "定金：¥${l.deposit.formatPrice()} | 尾款：¥${l.balance.formatPrice()}",
                                color = LaokPalette.goldDark,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
            }
        }
    }
}

/** Loads the locks for the locker filter and time preset; the screen and its lock actions share it. */
internal fun reloadLocks(
scope: CoroutineScope,
loadingState: MutableState<Boolean>,
timePresetState: MutableState<LockTimePreset>,
filterLockerUserIdState: MutableState<Long?>,
locksState: MutableState<List<LockItem>>,
errorState: MutableState<String?>,
) {
// These delegates read the holders afresh on each access. That way the checks after the fetch see
// the filter as it is at that moment, not as it was at launch.
var loading by loadingState
val timePreset by timePresetState
val filterLockerUserId by filterLockerUserIdState
var locks by locksState
var error by errorState
    // A reply for a filter that has changed meanwhile is dropped, so a slower earlier load can't
    // overwrite the list of the filter now selected.
    val wanted = timePreset to filterLockerUserId
    // Launches in the caller's scope and returns at once, so callers never wait for the list.
    scope.launch {
        loading = true
        try {
            // Turns the preset into start and end bounds, formatted as local time in the form
            // yyyy-MM-dd HH:mm:ss. ALL gives two nulls, so that request has no time bounds. The
            // when covers each preset with no else branch.
            val (st, et) = when (wanted.first) {
                LockTimePreset.ALL -> null to null
                LockTimePreset.TODAY -> {
                    // Today from 00:00:00.000 to 23:59:59.999. The format drops milliseconds, so
                    // the end bound reads 23:59:59.
                    val cal = java.util.Calendar.getInstance()
                    val s = cal.clone() as java.util.Calendar
                    s.set(java.util.Calendar.HOUR_OF_DAY, 0); s.set(java.util.Calendar.MINUTE, 0); s.set(java.util.Calendar.SECOND, 0); s.set(java.util.Calendar.MILLISECOND, 0)
                    val e = cal.clone() as java.util.Calendar
                    e.set(java.util.Calendar.HOUR_OF_DAY, 23); e.set(java.util.Calendar.MINUTE, 59); e.set(java.util.Calendar.SECOND, 59); e.set(java.util.Calendar.MILLISECOND, 999)
                    val f = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                    f.format(s.time) to f.format(e.time)
                }
                LockTimePreset.YESTERDAY -> {
                    val cal = java.util.Calendar.getInstance()
                    // Shifts one day back before cloning, so both bounds fall on the previous day.
                    // Calendar carries the shift across months and years, so the 1st of a month
                    // yields the last day of the month before.
                    cal.add(java.util.Calendar.DAY_OF_MONTH, -1)
                    val s = cal.clone() as java.util.Calendar
                    s.set(java.util.Calendar.HOUR_OF_DAY, 0); s.set(java.util.Calendar.MINUTE, 0); s.set(java.util.Calendar.SECOND, 0); s.set(java.util.Calendar.MILLISECOND, 0)
                    val e = cal.clone() as java.util.Calendar
                    e.set(java.util.Calendar.HOUR_OF_DAY, 23); e.set(java.util.Calendar.MINUTE, 59); e.set(java.util.Calendar.SECOND, 59); e.set(java.util.Calendar.MILLISECOND, 999)
                    val f = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                    f.format(s.time) to f.format(e.time)
                }
                LockTimePreset.WEEK -> {
                    val cal = java.util.Calendar.getInstance()
                    // The end bound is cloned before the shift, so it stays on today. The start is
                    // six days back, which gives seven calendar days including today: if today is
                    // the 10th, the range runs from the 4th through the 10th.
                    val e = cal.clone() as java.util.Calendar
                    e.set(java.util.Calendar.HOUR_OF_DAY, 23); e.set(java.util.Calendar.MINUTE, 59); e.set(java.util.Calendar.SECOND, 59); e.set(java.util.Calendar.MILLISECOND, 999)
                    cal.add(java.util.Calendar.DAY_OF_MONTH, -6)
                    val s = cal.clone() as java.util.Calendar
                    s.set(java.util.Calendar.HOUR_OF_DAY, 0); s.set(java.util.Calendar.MINUTE, 0); s.set(java.util.Calendar.SECOND, 0); s.set(java.util.Calendar.MILLISECOND, 0)
                    val f = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                    f.format(s.time) to f.format(e.time)
                }
                LockTimePreset.MONTH -> {
                    val cal = java.util.Calendar.getInstance()
                    val e = cal.clone() as java.util.Calendar
                    e.set(java.util.Calendar.HOUR_OF_DAY, 23); e.set(java.util.Calendar.MINUTE, 59); e.set(java.util.Calendar.SECOND, 59); e.set(java.util.Calendar.MILLISECOND, 999)
                    // Going 29 days back gives 30 calendar days counting today: if today is the
                    // 30th, the range starts on the 1st of the same month.
                    cal.add(java.util.Calendar.DAY_OF_MONTH, -29)
                    val s = cal.clone() as java.util.Calendar
                    s.set(java.util.Calendar.HOUR_OF_DAY, 0); s.set(java.util.Calendar.MINUTE, 0); s.set(java.util.Calendar.SECOND, 0); s.set(java.util.Calendar.MILLISECOND, 0)
                    val f = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                    f.format(s.time) to f.format(e.time)
                }
            }
            // Always asks for status 0, with the locker id from the snapshot, which is null when
            // all lockers are chosen.
            val loaded = LaokApiClient.shared.fetchLocks(status = 0, lockerUserId = wanted.second, startTime = st, endTime = et)
            if ((timePreset to filterLockerUserId) != wanted) return@launch
            locks = loaded
            error = null
        } catch (e: Exception) {
            // An error for a filter that is no longer selected is dropped as well. For the current
            // filter, the message is shown and the list is emptied.
            if ((timePreset to filterLockerUserId) != wanted) return@launch
            error = e.message
            locks = emptyList()
        } finally {
            // Runs for each launched load, including one whose result was dropped as stale.
            loading = false
        }
    }
}

/** The rest to pay after the deposit: the expected price, else the sale price, less the deposit. */
private val LockItem.balance: Double get() = (expectedPrice ?: salePrice ?: 0.0) - (deposit ?: 0.0)

/**
 * Null counts as 0, and the value is rounded to the nearest whole number. For example, 1999.5
 * gives "2000" and 12.4 gives "12".
 */
private fun Double?.formatPrice(): String = (this ?: 0.0).roundToInt().toString()
