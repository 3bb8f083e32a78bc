/*
 * Holds the warehouse screens — stock, product location, inventory checks, temporary stock, stock
 * age, recycle bin and purchase list — and the small layout pieces they share. Most list screens
 * keep list, loading and error in remembered MutableState holders and reload through loadList.
 * loadList launches the fetch in the screen's scope, toggles loading, and writes either the rows
 * or the message. Screens with a create form pair WhCreateHeader with a showCreate state and pass
 * their states to action objects such as TempStockCreateAction, so those actions get the holders
 * the screen draws. InventoryCheckScreen keys its loads to the selected tab, so a late reply for
 * an old tab is dropped.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LocationCheckDetail
import com.telvezo.watch.network.LocationCheckItem
import com.telvezo.watch.network.LocationRow
import com.telvezo.watch.network.PurchaseItem
import com.telvezo.watch.network.RecycleItem
import com.telvezo.watch.network.StockAgeRow
import com.telvezo.watch.network.StockItem
import com.telvezo.watch.network.TempStockItem
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.components.ProductDropdown
import com.telvezo.watch.ui.components.ProductThumb
import com.telvezo.watch.ui.components.StringDropdown
import com.telvezo.watch.ui.theme.LaokPalette
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ── 仓库页面共用 ──

/** Header background of a card whose state needs no attention. */
internal val headerMuted = Color(0xFFF5F7FA)

/** Rounded to whole yuan; null shows a dash. */
internal fun money(v: Double?): String = if (v == null) "—" else "¥${v.roundToInt()}"

/**
 * Null, zero or negative times show a dash; others are formatted in the device's default locale
 * and time zone, for example 0 gives "—".
 */
internal fun formatEpoch(ms: Long?): String {
    if (ms == null || ms <= 0) return "—"
    // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
    // callers.
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms))
}

/**
 * The same gold container and white text as goldButtonColors.
 */
@Composable
internal fun goldBtnColors() = ButtonDefaults.buttonColors(containerColor = LaokPalette.goldSolid, contentColor = Color.White)

/** Card header: optional thumbnail, title and subtitle, and a status badge on statusColor. */
@Composable
internal fun WhCardHeader(
    title: String,
    subtitle: String? = null,
    statusText: String,
    statusColor: Color,
    statusBg: Color = headerMuted,
    imageUrl: String? = null,
) {
    // statusBg colours the whole header strip and defaults to headerMuted; statusColor fills only
    // the badge on the right.
    Row(
        Modifier
            .fillMaxWidth()
            .background(statusBg)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without an image URL, neither the thumbnail nor its spacer is drawn, so the title starts
        // at the padding.
        if (imageUrl != null) {
            ProductThumb(imageUrl, size = 44.dp)
            Spacer(Modifier.width(10.dp))
        }
        // The text column takes the free width, which keeps the badge against the right edge.
        Column(Modifier.weight(1f)) {
            Text(title, color = LaokPalette.textPrimary, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleSmall)
            subtitle?.let { Text(it, color = LaokPalette.textSecondary, style = MaterialTheme.typography.labelSmall) }
        }
        Text(
            text = statusText,
            color = Color.White,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier
                .background(statusColor, RoundedCornerShape(4.dp))
                .padding(horizontal = 8.dp, vertical = 3.dp),
        )
    }
}

/**
 * Puts the label left and the value right; the value's 12 dp start padding keeps a gap when both
 * are long, and top alignment lines a multi-line value up with its label.
 */
@Composable
internal fun WhMetaRow(label: String, value: String, valueColor: Color = LaokPalette.textPrimary) {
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

/**
 * A plain title bar with a divider below, used by the screens here that have no create button.
 */
@Composable
private fun WhTitle(title: String) {
    Text(
        title,
        modifier = Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp),
        color = LaokPalette.textPrimary,
        style = MaterialTheme.typography.titleMedium,
    )
    HorizontalDivider(color = LaokPalette.divider)
}

// ── 仓库库存 ──

private val stockTabs = listOf("全部", "已上架", "未上架")

/** ERP status 0 is 上架 (listed), unless the row says otherwise. */
internal fun isListed(item: StockItem): Boolean = item.isListed ?: (item.status == 0)

/**
 * Fetches stock once on entry, then lets three tabs filter the loaded list locally without
 * fetching again.
 */
@Composable
fun WarehouseScreen(title: String) {
    // An index into stockTabs: 0 is all, 1 is listed, 2 is not listed.
    val tab = remember { mutableStateOf(0) }
    var items by remember { mutableStateOf<List<StockItem>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Calls the API directly instead of loadList, so there is no reload, and loading only goes
    // from true to false.
    LaunchedEffect(Unit) {
        try {
            items = LaokApiClient.shared.fetchStock()
            error = null
        } catch (e: Exception) {
            error = e.message
        } finally {
            // In finally so the placeholder ends after both success and failure.
            loading = false
        }
    }
    // Tabs filter the loaded stock by listing state.
    val filtered = when (tab.value) {
        // A row's own isListed flag wins over its status; for example, a row with isListed null
        // and status 0 lands in tab 1.
        1 -> items.filter { isListed(it) }
        // Tab 2 is the exact complement of tab 1, so each row appears in exactly one of the two.
        2 -> items.filterNot { isListed(it) }
        else -> items
    }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        WhTitle(title)
        Row(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(horizontal = 8.dp)) {
            // The index passed to TabSelectAction and TabLabelContent is the position in
            // stockTabs, which matches the when above.
            stockTabs.forEachIndexed { idx, label ->
                TextButton(onClick = TabSelectAction(idx, tab), content = { TabLabelContent(label, idx, tab)(this) })
            }
        }
        HorizontalDivider(color = LaokPalette.divider)
        error?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        when {
            // The placeholder tests the full list, not filtered, so a tab with no matches after
            // loading shows 暂无库存~ instead.
            loading && items.isEmpty() -> EmptyState("加载中…")
            filtered.isEmpty() -> EmptyState("暂无库存~")
            else -> LazyColumn(Modifier.background(LaokPalette.bgGray), content = StockItemList(filtered))
        }
    }
}

// ── 商品位置 ──

internal fun reloadProductLocation(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    items: MutableState<List<LocationRow>>,
    error: MutableState<String?>,
) {
    // No clearOnError, so a failed reload keeps the rows already shown next to the message.
    loadList(scope, loading, items, error) { LaokApiClient.shared.fetchProductLocations() }
}

@Composable
fun ProductLocationScreen() {
    val items = remember { mutableStateOf<List<LocationRow>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // Non-null opens the edit dialog for that row; locationText holds the location being typed.
    val editTarget = remember { mutableStateOf<LocationRow?>(null) }
    val locationText = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // Runs once; the call only launches the fetch in scope.
    LaunchedEffect(Unit) { reloadProductLocation(scope, loading, items, error) }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        WhTitle("商品位置")
        error.value?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        when {
            loading.value && items.value.isEmpty() -> EmptyState("加载中…")
            items.value.isEmpty() -> EmptyState("暂无商品~")
            else -> LazyColumn(Modifier.background(LaokPalette.bgGray), content = ProductLocationList(items, editTarget, locationText))
        }
    }
    // The dialog stays while editTarget is set; Save passes the target, the typed text and the
    // list states to launchLocationAction.
    editTarget.value?.let { target ->
        AlertDialog(
            onDismissRequest = ProductLocationDismiss(editTarget),
            confirmButton = {
                TextButton(onClick = launchLocationAction(scope, target, locationText, editTarget, loading, items, error)) { Text("保存") }
            },
            dismissButton = { TextButton(onClick = ProductLocationDismiss(editTarget)) { Text("取消") } },
            title = { Text(target.productName ?: "—") },
            text = { OutlinedTextField(locationText.value, ProductLocationTextChange(locationText), label = { Text("位置") }) },
        )
    }
}

// ── 商品盘点 ──

private val inventoryTabs = listOf("进行中", "已完成")

/**
 * These helpers each read or write exactly one state's value, with no checks or side effects.
 */
internal fun readTab(tab: MutableState<Int>): Int = tab.value

internal fun setTab(tab: MutableState<Int>, value: Int) {
    tab.value = value
}

internal fun readCreating(creating: MutableState<Boolean>): Boolean = creating.value

internal fun setCreating(creating: MutableState<Boolean>, value: Boolean) {
    creating.value = value
}

internal fun readCreateLocation(createLocation: MutableState<String>): String = createLocation.value

internal fun setCreateLocation(createLocation: MutableState<String>, value: String) {
    createLocation.value = value
}

internal fun setError(error: MutableState<String?>, value: String?) {
    error.value = value
}

internal fun setMsg(msg: MutableState<String?>, value: String?) {
    msg.value = value
}

/** Loads the checks of the selected tab: tab index 0 is status 0 (进行中), 1 is status 1 (已完成). */
internal fun reloadLocationChecks(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    tab: MutableState<Int>,
    checks: MutableState<List<LocationCheckItem>>,
    error: MutableState<String?>,
) {
    // Read before launching, so the fetch asks for the tab that was selected when this was called,
    // even if the tab changes before the coroutine runs.
    val wanted = tab.value
    // key = tab makes loadList drop a reply if the tab has changed meanwhile. For example, switch
    // from 0 to 1 while the tab 0 fetch runs, and its reply is ignored while the tab 1 load fills
    // the list.
    loadList(scope, loading, checks, error, key = tab) { LaokApiClient.shared.fetchLocationChecks(wanted) }
}

/**
 * A failure sets error and leaves detail unchanged, so no dialog opens.
 */
internal fun openDetail(
    scope: CoroutineScope,
    detail: MutableState<LocationCheckDetail?>,
    error: MutableState<String?>,
    id: Long,
) {
    scope.launch {
        try {
            detail.value = LaokApiClient.shared.fetchLocationCheckDetail(id)
        } catch (e: Exception) {
            error.value = e.message
        }
    }
}

/**
 * The red 删除 label; the RowScope receiver lets it be passed as a button's content.
 */
internal val InventoryCheckActionContent: @Composable RowScope.() -> Unit = {
    Text("删除", color = LaokPalette.priceRed)
}

/**
 * Result 1 is present and 2 is missing; anything else, null included, means not yet checked.
 */
private fun lineResultLabel(result: Int?): String = when (result) {
    1 -> "存在"
    2 -> "缺失"
    else -> "未盘"
}

@Composable
fun InventoryCheckScreen() {
    // An index into inventoryTabs; changing it restarts the keyed effect below.
    val tab = remember { mutableStateOf(0) }
    val checks = remember { mutableStateOf<List<LocationCheckItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // A notice shown in gold, kept apart from error so both can show at once.
    val msg = remember { mutableStateOf<String?>(null) }
    val detail = remember { mutableStateOf<LocationCheckDetail?>(null) }
    // Given to the create action and to the create button's label.
    val creating = remember { mutableStateOf(false) }
    val createLocation = remember { mutableStateOf("") }
    // Location names for the create dropdown; the list stays empty if the meta fetch fails.
    var locations by remember { mutableStateOf<List<String>>(emptyList()) }
    val scope = rememberCoroutineScope()

    // Keyed on the tab value, so each switch restarts the effect and starts a new load for that
    // tab.
    LaunchedEffect(tab.value) { reloadLocationChecks(scope, loading, tab, checks, error) }
    LaunchedEffect(Unit) {
        // runCatching swallows a failure here: no message shows, and the dropdown simply has no
        // options.
        locations = runCatching { LaokApiClient.shared.fetchMeta().inventoryLocations }.getOrDefault(emptyList())
    }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        WhTitle("商品盘点")
        Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
            // The chosen name goes into createLocation, which the create action reads.
            StringDropdown("盘点位置", locations, createLocation.value, onSelect = CreateLocationChanged(createLocation))
            // The create action also receives tab, loading, checks and detail, so it gets the
            // holders that the list and the dialog read.
            Button(
                onClick = CreateLocationCheckAction(scope, createLocation, error, creating, msg, tab, loading, checks, detail),
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                shape = RoundedCornerShape(LaokPalette.radiusMd),
                colors = goldBtnColors(),
                content = { CreateButtonLabel(creating)(this) },
            )
        }
        Row(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(horizontal = 8.dp)) {
            inventoryTabs.forEachIndexed { idx, label ->
                TextButton(onClick = SelectTabLambda(idx, tab), content = { InventoryTabLabel(label, idx, tab)(this) })
            }
        }
        HorizontalDivider(color = LaokPalette.divider)
        // The gold notice is drawn above the red error line.
        msg.value?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.gold) }
        error.value?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        when {
            // On a tab switch the old tab's rows stay visible until the new reply replaces them,
            // because the placeholder shows only for an empty list.
            loading.value && checks.value.isEmpty() -> EmptyState("加载中…")
            checks.value.isEmpty() -> EmptyState("暂无盘点~")
            else -> LazyColumn(
                Modifier.background(LaokPalette.bgGray),
                content = InventoryCheckLazyContent(checks, scope, detail, error, loading, tab),
            )
        }
    }
    // Shown while detail holds a loaded check; both close paths go through ClearDetailLambda.
    detail.value?.let { d ->
        // The lines can be marked and the check finished only while it is in progress.
        val open = d.check?.takeIf { it.status == 0 }
        // When open is null the confirm slot stays empty, leaving only the close button.
        AlertDialog(
            onDismissRequest = ClearDetailLambda(detail),
            confirmButton = {
                if (open != null) TextButton(onClick = FinishLocationCheckLauncher(scope, open, detail, msg, loading, tab, checks, error)) { Text("完成盘点") }
            },
            dismissButton = { TextButton(onClick = ClearDetailLambda(detail)) { Text("关闭") } },
            title = { Text(d.check?.location ?: "位置盘点") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // A check with no lines still opens the dialog, with this note in place of
                    // rows.
                    if (d.items.isEmpty()) Text("该位置暂无商品", color = LaokPalette.textSecondary)
                    d.items.forEach { line ->
                        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                // A line without a name shows its product id instead, for example
                                // productId 42 gives 商品#42.
                                Text(line.productName ?: "商品#${line.productId}", color = LaokPalette.textPrimary)
                                // A null bar code shows a dash, followed by the line's result
                                // label.
                                Text("${line.barCode ?: "—"} · ${lineResultLabel(line.result)}", color = LaokPalette.textSecondary, style = MaterialTheme.typography.labelSmall)
                            }
                            if (open != null) {
                                // Both mark launchers get the in-progress check, the line, and the
                                // dialog and list states.
                                TextButton(onClick = MarkItemPresentLauncher(scope, open, line, detail, loading, tab, checks, error)) { Text("存在") }
                                TextButton(onClick = MarkItemMissingLauncher(scope, open, line, detail, loading, tab, checks, error)) { Text("缺失", color = LaokPalette.priceRed) }
                            }
                        }
                    }
                }
            },
        )
    }
}

// ── 仓库二：临时仓、库龄、回收站、采购 ──

/**
 * Loads a list in [scope] with [loading] set meanwhile. A failure shows its message and, with
 * [clearOnError], empties the list. With [key], a reply that comes after the key has changed is
 * dropped: it would overwrite the list that the newer key's own load brings.
 */
internal fun <T> loadList(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    items: MutableState<List<T>>,
    error: MutableState<String?>,
    clearOnError: Boolean = false,
    key: State<Any?>? = null,
    fetch: suspend () -> List<T>,
) {
    // Read before launching, so later replies are compared with the key's value at call time.
    val wanted = key?.value
    scope.launch {
        // Raised inside the coroutine on every call, so a later reload also shows as loading, even
        // though screens start the flag true only once.
        loading.value = true
        try {
            val loaded = fetch()
            // Without a key both sides are null, so the reply is always stored; with a key, for
            // example wanted 0 while the tab is now 1, the rows are dropped.
            if (key?.value == wanted) items.value = loaded
            // Cleared even when the rows were dropped, since the fetch itself succeeded.
            error.value = null
        } catch (e: Exception) {
            // A failure for an old key returns before touching error or items; finally still runs
            // and sets loading to false.
            if (key?.value != wanted) return@launch
            error.value = e.message
            // Only with clearOnError; otherwise the old rows stay next to the message.
            if (clearOnError) items.value = emptyList()
        } finally {
            // Runs on every path, including the early return for an old key.
            loading.value = false
        }
    }
}

/** A list screen's title bar whose button opens and closes its create form. */
@Composable
internal fun WhCreateHeader(title: String, showCreate: MutableState<Boolean>, createLabel: String = "新建") {
    // The title takes the free width, so the toggle button sits at the right.
    Row(
        Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp, 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, color = LaokPalette.textPrimary)
        // One button both opens and cancels; its label reads 取消 while the form is shown.
        TextButton(onClick = { showCreate.value = !showCreate.value }) {
            Text(if (showCreate.value) "取消" else createLabel, color = LaokPalette.gold)
        }
    }
    HorizontalDivider(color = LaokPalette.divider)
}

/** Products for a form's dropdown, numeric ids only. */
private fun productOptions(products: List<ProductItem>): List<Pair<Long, String>> =
    products.mapNotNull { item -> item.id.toLongOrNull()?.let { id -> id to item.name } }

/**
 * A full-width gold submit button with 8 dp above it, shared by the create forms here.
 */
@Composable
private fun WhSubmitButton(label: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        shape = RoundedCornerShape(LaokPalette.radiusMd),
        colors = goldBtnColors(),
    ) { Text(label) }
}

/**
 * No clearOnError, so a failed reload keeps the rows already shown.
 */
internal fun reloadTempWarehouse(
    scope: CoroutineScope,
    loadingState: MutableState<Boolean>,
    itemsState: MutableState<List<TempStockItem>>,
    errorState: MutableState<String?>,
) {
    loadList(scope, loadingState, itemsState, errorState) { LaokApiClient.shared.fetchTempStocks() }
}

@Composable
fun TempWarehouseScreen() {
    val items = remember { mutableStateOf<List<TempStockItem>>(emptyList()) }
    var products by remember { mutableStateOf<List<ProductItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val showCreate = remember { mutableStateOf(false) }
    // Starts null; after products load it takes the first product's id if that id parses as a
    // Long, else null. For example, a first id of "A1" leaves it null even if later ids are
    // numeric.
    val productId = remember { mutableStateOf<Long?>(null) }
    val remark = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // reloadTempWarehouse only launches, so the product fetch below runs alongside the list load,
    // not after it.
    LaunchedEffect(Unit) {
        reloadTempWarehouse(scope, loading, items, error)
        // A failed product fetch gives an empty dropdown and shows no message.
        products = runCatching { LaokApiClient.shared.fetchProducts() }.getOrDefault(emptyList())
        productId.value = products.firstOrNull()?.id?.toLongOrNull()
    }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        WhCreateHeader("临时仓", showCreate)
        if (showCreate.value) {
            Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
                // productOptions keeps only products whose id parses as a Long.
                ProductDropdown("商品", productOptions(products), productId.value, TempProductIdUpdater(productId))
                OutlinedTextField(remark.value, TempRemarkUpdater(remark), Modifier.fillMaxWidth(), label = { Text("备注(可选)") })
                WhSubmitButton("放入临时仓", TempStockCreateAction(scope, productId, remark, showCreate, loading, items, error))
            }
        }
        error.value?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        when {
            loading.value && items.value.isEmpty() -> EmptyState("加载中…")
            items.value.isEmpty() -> EmptyState("临时仓暂无商品~")
            else -> LazyColumn(Modifier.background(LaokPalette.bgGray), content = TempWarehouseLazyColumn(items, scope, loading, error))
        }
    }
}

/**
 * Fetches the stock-age rows once, directly and without loadList, and shows them read-only.
 */
@Composable
fun StockAgeScreen() {
    val items = remember { mutableStateOf<List<StockAgeRow>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        try {
            // A failure leaves the list as it started, empty, so the empty message shows below the
            // error.
            items.value = LaokApiClient.shared.fetchStockAge()
            error = null
        } catch (e: Exception) {
            error = e.message
        } finally {
            loading = false
        }
    }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        WhTitle("库龄预警")
        error?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        when {
            loading && items.value.isEmpty() -> EmptyState("加载中…")
            items.value.isEmpty() -> EmptyState("暂无库存~")
            else -> LazyColumn(Modifier.background(LaokPalette.bgGray), content = StockAgeListBuilder(items))
        }
    }
}

/**
 * Single-state readers and writers for the recycle form, each touching one holder.
 */
internal fun getRecycleProductId(state: MutableState<Long?>): Long? = state.value

internal fun setRecycleProductId(state: MutableState<Long?>, value: Long) {
    state.value = value
}

internal fun getRecycleReason(state: MutableState<String>): String = state.value

internal fun setRecycleReason(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setRecycleShowCreate(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setRecycleError(state: MutableState<String?>, value: String?) {
    state.value = value
}

internal fun reloadRecycle(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    items: MutableState<List<RecycleItem>>,
    error: MutableState<String?>,
) {
    // No clearOnError, so a failed reload keeps the current rows.
    loadList(scope, loading, items, error) { LaokApiClient.shared.fetchRecycles() }
}

@Composable
fun RecycleScreen() {
    val items = remember { mutableStateOf<List<RecycleItem>>(emptyList()) }
    var products by remember { mutableStateOf<List<ProductItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val showCreate = remember { mutableStateOf(false) }
    val productId = remember { mutableStateOf<Long?>(null) }
    val reason = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    LaunchedEffect(Unit) {
        // Only launches, so the product fetch below runs while the list is still loading.
        reloadRecycle(scope, loading, items, error)
        products = runCatching { LaokApiClient.shared.fetchProducts() }.getOrDefault(emptyList())
        // Takes the first product's id only if it is numeric; otherwise nothing is preselected.
        productId.value = products.firstOrNull()?.id?.toLongOrNull()
    }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        WhCreateHeader("回收站", showCreate)
        if (showCreate.value) {
            Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
                ProductDropdown("商品", productOptions(products), productId.value, SetRecycleProductId(productId))
                OutlinedTextField(reason.value, SetRecycleReason(reason), Modifier.fillMaxWidth(), label = { Text("原因(可选)") })
                WhSubmitButton("移入回收站", CreateRecycleAction(scope, productId, reason, showCreate, loading, items, error))
            }
        }
        error.value?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        when {
            loading.value && items.value.isEmpty() -> EmptyState("加载中…")
            items.value.isEmpty() -> EmptyState("回收站为空~")
            else -> LazyColumn(Modifier.background(LaokPalette.bgGray), content = RecycleListContent(items, scope, loading, error))
        }
    }
}

// Maps a list index to the key of the purchase at that position.
internal class PurchaseItemsKeyFunction(
    private val key: (PurchaseItem) -> Any,
    private val items: List<PurchaseItem>,
) : (Int) -> Any {
    /**
     * Looks up by position in the list captured at construction, so that list must be the one the
     * lazy items index; an index past its end throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

// Maps a list index to the content type of the purchase at that position.
internal class PurchaseItemsContentTypeFunction(
    private val contentType: (PurchaseItem) -> Any?,
    private val items: List<PurchaseItem>,
) : (Int) -> Any? {
    /**
     * The same lookup by position, returning the content type instead of the key.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

/** Every purchase row shares one (null) content type. */
internal object PurchaseItemContentType : (PurchaseItem) -> Any? {
    /**
     * Returning null for every row puts all rows in one content type.
     */
    override fun invoke(item: PurchaseItem): Any? = null
}

internal fun reloadPurchases(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    items: MutableState<List<PurchaseItem>>,
    error: MutableState<String?>,
) {
    // No clearOnError, so a failure keeps the earlier rows.
    loadList(scope, loading, items, error) { LaokApiClient.shared.fetchPurchases() }
}

@Composable
fun PurchaseScreen() {
    val items = remember { mutableStateOf<List<PurchaseItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val showCreate = remember { mutableStateOf(false) }
    val name = remember { mutableStateOf("") }
    // The target price is kept as the raw typed text and passed unparsed to PurchaseCreateAction.
    val price = remember { mutableStateOf("") }
    val remark = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // Runs once on entry; the call only launches the fetch in scope.
    LaunchedEffect(Unit) { reloadPurchases(scope, loading, items, error) }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        WhCreateHeader("采购清单", showCreate)
        if (showCreate.value) {
            Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
                OutlinedTextField(name.value, purchaseNameChange(name), Modifier.fillMaxWidth(), label = { Text("商品名称") })
                OutlinedTextField(price.value, purchasePriceChange(price), Modifier.fillMaxWidth(), label = { Text("目标价") })
                OutlinedTextField(remark.value, PurchaseRemarkChange(remark), Modifier.fillMaxWidth(), label = { Text("备注(可选)") })
                // The action receives the form fields and the list states together.
                WhSubmitButton("提交", PurchaseCreateAction(scope, name, price, remark, showCreate, loading, items, error))
            }
        }
        error.value?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        when {
            loading.value && items.value.isEmpty() -> EmptyState("加载中…")
            items.value.isEmpty() -> EmptyState("暂无采购~")
            else -> LazyColumn(Modifier.background(LaokPalette.bgGray), content = PurchaseItemsContent(items))
        }
    }
}
