/*
 * Two Compose screens list the shop's consignments and pledges from the API client, and each lets
 * the user create a new entry through a form that a header button opens and closes. Each screen
 * loads its list and the product catalog once when it first enters composition, then shows a
 * loading placeholder, an empty placeholder or the rows. ConsignScreen keeps its state in local
 * delegated variables with a local reload closure, and its rows change that state through
 * callbacks. PledgeScreen keeps its state as MutableState objects and passes them by reference to
 * top-level helpers and handler objects, so code outside the composable can read and write them.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.network.ConsignCreateReq
import com.telvezo.watch.network.ConsignItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.PledgeItem
import com.telvezo.watch.network.productPicUrl
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.components.ProductDropdown
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The state lives in remember, so it survives recomposition but is lost when the screen leaves
 * composition, and the next visit refetches everything.
 */
@Composable
fun ConsignScreen() {
    var items by remember { mutableStateOf<List<ConsignItem>>(emptyList()) }
    var products by remember { mutableStateOf<List<ProductItem>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var showCreate by remember { mutableStateOf(false) }
    var productId by remember { mutableStateOf<Long?>(null) }
    var peerShop by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // Each call launches its own coroutine in the composition scope and does not suspend the
    // caller. On failure it keeps the exception message and empties the list, and finally always
    // clears the loading flag, on both success and error.
    fun reload() {
        scope.launch {
            loading = true
            try {
                items = LaokApiClient.shared.fetchConsigns(0)
                error = null
            } catch (e: Exception) {
                error = e.message
                items = emptyList()
            } finally {
                loading = false
            }
        }
    }

    // Keyed on Unit, this runs once per entry into composition. reload() only launches, so the
    // product fetch below runs alongside the consign fetch. A failed product fetch just leaves the
    // catalog empty and shows no error.
    LaunchedEffect(Unit) {
        reload()
        products = runCatching { LaokApiClient.shared.fetchProducts() }.getOrDefault(emptyList())
        // Preselects the first product only when its id parses as a number, so "12" becomes 12 and
        // "abc" leaves the selection null.
        productId = products.firstOrNull()?.id?.toLongOrNull()
    }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        Row(
            Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp, 8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text("寄卖传送", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, color = LaokPalette.textPrimary)
            // The same button opens and closes the form, and its label reads 取消 while the form is
            // open.
            TextButton(onClick = { showCreate = !showCreate }) {
                Text(if (showCreate) {
                    "取消"
                } else {
                    "新建"
                }, color = LaokPalette.gold)
            }
        }
        HorizontalDivider(color = LaokPalette.divider)
        if (showCreate) {
            // Products whose id is not numeric are left out of the dropdown
            val p = products.mapNotNull { item -> item.id.toLongOrNull()?.let { id -> id to item.name } }
            Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
                if (p.isEmpty()) {
                    Text("暂无商品", color = LaokPalette.textSecondary)
                } else {
                    ProductDropdown("商品", p, productId, { productId = it })
                }
                OutlinedTextField(peerShop, { peerShop = it }, Modifier.fillMaxWidth(), label = { Text("对方商户ID(可选)") })
                Button(
                    onClick = {
                        scope.launch {
                            // When no product is selected the submit does nothing, and the peer
                            // shop is sent as typed, even when it is an empty string.
                            val id = productId ?: return@launch
                            try {
                                LaokApiClient.shared.createConsign(ConsignCreateReq(id, peerShop))
                                // The form closes and the list reloads only on success. On failure
                                // the form stays open with its inputs kept, and the message is
                                // shown.
                                showCreate = false
                                reload()
                            } catch (e: Exception) {
                                error = e.message
                            }
                        }
                    }, Modifier.fillMaxWidth().padding(top = 8.dp),
                    shape = RoundedCornerShape(LaokPalette.radiusMd),
                    colors = ButtonDefaults.buttonColors(containerColor = LaokPalette.goldSolid, contentColor = Color.White)
                ) { Text("提交") }
            }
        }
        // The message stays on screen until a later successful load sets error back to null.
        error?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        when {
            // During a reload that already has rows, the old rows stay visible instead of the
            // loading placeholder.
            loading && items.isEmpty() -> EmptyState("加载中…")
            items.isEmpty() -> EmptyState("暂无寄卖~")
            else -> LazyColumn(Modifier.background(LaokPalette.bgGray)) {
                // Keying rows by id keeps each row's identity across reloads, and LazyColumn
                // requires these keys to be unique within the list.
                items(items, key = { it.id }) { c ->
                    ConsignItemRow(c, scope, { loading = it }, { items = it }, { error = it })
                }
            }
        }
    }
}

/**
 * The row gets setters instead of the screen's state, so a recall can replace the whole list and
 * report errors in the parent's banner.
 */
@Composable
private fun ConsignItemRow(
    item: ConsignItem,
    scope: CoroutineScope,
    setLoading: (Boolean) -> Unit,
    setItems: (List<ConsignItem>) -> Unit,
    setError: (String?) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(bottom = 8.dp).background(LaokPalette.surface)) {
        // With no product name the title falls back to the id, so productId 7 shows as 商品#7.
        WhCardHeader(
            title = item.productName ?: "商品#${item.productId}",
            subtitle = "寄卖时间 · ${formatEpoch(item.createTime)}",
            statusText = "寄卖中",
            statusColor = LaokPalette.gold,
            imageUrl = productPicUrl(item.picUrl),
        )
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            // A null or blank barcode shows as a dash, and the peer shop below follows the same
            // rule.
            WhMetaRow("条码", item.barCode.takeUnless { it.isNullOrBlank() } ?: "—")
            Spacer(Modifier.height(6.dp))
            WhMetaRow("对方商户", item.peerShop.takeUnless { it.isNullOrBlank() } ?: "—")
            Spacer(Modifier.height(10.dp))
            Button(
                onClick = {
                    scope.launch {
                        // The list reloads only after the recall succeeds.
                        try {
                            LaokApiClient.shared.recallConsign(item.id)
                            // Loading turns on only after the recall returns, so the rows stay in
                            // place during the recall itself. The finally block clears the flag
                            // even when the recall or the refetch throws.
                            setLoading(true)
                            setItems(LaokApiClient.shared.fetchConsigns(0))
                            setError(null)
                        } catch (e: Exception) {
                            setError(e.message)
                        } finally {
                            setLoading(false)
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(LaokPalette.radiusSm),
                colors = goldBtnColors(),
            ) { Text("撤回") }
        }
        HorizontalDivider(color = LaokPalette.divider)
    }
}

/**
 * Hands the consign fetch to loadList together with the caller's state objects, so the list can be
 * refreshed from outside ConsignScreen.
 */
internal fun reloadConsigns(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    items: MutableState<List<ConsignItem>>,
    error: MutableState<String?>,
) {
    loadList(scope, loading, items, error) { LaokApiClient.shared.fetchConsigns(0) }
}

// ── 质押 ──

/** Loads the pledges still held (status 0); redeemed ones leave the list. */
internal fun reloadPledges(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    items: MutableState<List<PledgeItem>>,
    error: MutableState<String?>,
) {
    // The 0 argument selects the held status described in the doc comment above.
    loadList(scope, loading, items, error) { LaokApiClient.shared.fetchPledges(0) }
}

/**
 * These setters write straight into the given state, which triggers recomposition of any
 * composable that reads it.
 */
internal fun setPledgeProductId(state: MutableState<Long?>, value: Long) {
    state.value = value
}

internal fun setPledgorName(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setPledgeAmount(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Returns the content block for a Row-scoped button, which shows the label 赎回.
 */
internal fun pledgeButtonContent(): @Composable RowScope.() -> Unit = { Text("赎回") }

/**
 * State is held as MutableState objects rather than delegated variables, so each object can go by
 * reference to reloadPledges and to the setter and click handler objects.
 */
@Composable
fun PledgeScreen() {
    val items = remember { mutableStateOf<List<PledgeItem>>(emptyList()) }
    var products by remember { mutableStateOf<List<ProductItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val showCreate = remember { mutableStateOf(false) }
    val productId = remember { mutableStateOf<Long?>(null) }
    val pledgor = remember { mutableStateOf("") }
    val amount = remember { mutableStateOf("") }
    val remark = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // This runs once per entry into composition, like the consign screen. A failed product fetch
    // leaves the catalog empty without showing an error.
    LaunchedEffect(Unit) {
        reloadPledges(scope, loading, items, error)
        products = runCatching { LaokApiClient.shared.fetchProducts() }.getOrDefault(emptyList())
        // The first product is preselected only when its id is numeric, and otherwise the
        // selection stays null.
        productId.value = products.firstOrNull()?.id?.toLongOrNull()
    }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        Row(
            Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp, 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("质押商品", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, color = LaokPalette.textPrimary)
            TextButton(onClick = { showCreate.value = !showCreate.value }) {
                Text(if (showCreate.value) "取消" else "新建", color = LaokPalette.gold)
            }
        }
        HorizontalDivider(color = LaokPalette.divider)
        if (showCreate.value) {
            // Products with non-numeric ids are left out of this form's dropdown, just as in the
            // consign form.
            val p = products.mapNotNull { item -> item.id.toLongOrNull()?.let { id -> id to item.name } }
            Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
                if (p.isEmpty()) {
                    Text("暂无商品", color = LaokPalette.textSecondary)
                } else {
                    // The setter object gets the productId state itself, so the dropdown's choice
                    // is written straight into the screen's state.
                    ProductDropdown("商品", p, productId.value, PledgeProductIdSetter(productId))
                }
                OutlinedTextField(pledgor.value, PledgorNameSetter(pledgor), Modifier.fillMaxWidth(), label = { Text("质押人") })
                OutlinedTextField(amount.value, AmountSetter(amount), Modifier.fillMaxWidth(), label = { Text("质押金额") })
                OutlinedTextField(remark.value, PledgeRemarkSetter(remark), Modifier.fillMaxWidth(), label = { Text("备注(可选)") })
                // The click handler receives every form field plus the list, loading and error
                // states, so it can read the inputs, close the form and refresh the list.
                Button(
                    onClick = PledgeCreateClick(scope, productId, pledgor, amount, remark, showCreate, loading, items, error),
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    shape = RoundedCornerShape(LaokPalette.radiusMd),
                    colors = goldBtnColors(),
                ) { Text("提交") }
            }
        }
        error.value?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        when {
            // As on the consign screen, rows already shown stay visible during a reload, and the
            // loading placeholder appears only while the list is empty.
            loading.value && items.value.isEmpty() -> EmptyState("加载中…")
            items.value.isEmpty() -> EmptyState("暂无质押~")
            else -> LazyColumn(Modifier.background(LaokPalette.bgGray), content = PledgeListContent(items, scope, loading, error))
        }
    }
}
