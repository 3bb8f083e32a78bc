/*
 * Shows the on-sale product list held by a view model and narrows it on the device by search text,
 * category tab and an optional set of ids returned by a server-side filter. Staff can open a
 * product's detail or fill in a lock-order panel and post it. View-model flows are collected as
 * Compose state, while the filter and lock-form fields are remembered locally and reset by their
 * own buttons. Metadata fetched once supplies the staff, location and attribute choices. The
 * chosen salesId depends on that metadata, and a lock submit does nothing until salesId is
 * non-null.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LaokMeta
import com.telvezo.watch.ui.components.CategoryTabRow
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.components.IdNameDropdown
import com.telvezo.watch.ui.components.NoticeBanner
import com.telvezo.watch.ui.components.SearchBar
import com.telvezo.watch.ui.theme.LaokPalette
import com.telvezo.watch.ui.viewmodel.OnSaleProductsViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

@Composable
fun OnSaleProductsScreen(onGoDetail: (String) -> Unit) {
    // viewModel() returns the instance scoped to the current owner, so products and loading flags
    // survive recomposition while the remembered fields below do not outlive the composition.
    val vm: OnSaleProductsViewModel = viewModel()
    val products by vm.products.collectAsState()
    val categories by vm.categories.collectAsState()
    val noticeText by vm.noticeText.collectAsState()
    val loading by vm.loading.collectAsState()
    val loaded by vm.loaded.collectAsState()
    val error by vm.error.collectAsState()
    var search by remember { mutableStateOf("") }
    // The category sentinel must match the literal compared in the list filter, where it means no
    // category restriction.
    var selectedCategory by remember { mutableStateOf("全部") }
    var meta by remember { mutableStateOf<LaokMeta?>(null) }
    var lockTarget by remember { mutableStateOf<ProductItem?>(null) }
    var showFilter by remember { mutableStateOf(false) }
    var sortDownload by remember { mutableStateOf(false) }
    var filterCondition by remember { mutableStateOf<String?>(null) }
    // This is a three-way filter: null matches any product, false matches unlocked products and
    // true matches locked products.
    var filterLocked by remember { mutableStateOf<Boolean?>(null) }
    var filterLocation by remember { mutableStateOf<String?>(null) }
    var filterBrand by remember { mutableStateOf("") }
    var filterAttribute by remember { mutableStateOf<String?>(null) }
    var filterRecycler by remember { mutableStateOf("") }
    var filterMinSale by remember { mutableStateOf("") }
    var filterMaxSale by remember { mutableStateOf("") }
    // null means no server filter is active. An empty set means the filter matched nothing or
    // failed, and it hides every product.
    var serverFilterIds by remember { mutableStateOf<Set<String>?>(null) }
    val scope = rememberCoroutineScope()
    var deposit by remember { mutableStateOf("") }
    var expectedDate by remember { mutableStateOf("") }
    var lockRemark by remember { mutableStateOf("") }
    var voucherUrls by remember { mutableStateOf("") }
    var salesId by remember { mutableStateOf<Long?>(null) }
    var submitMsg by remember { mutableStateOf<String?>(null) }
    // This holds the coroutine of the submit in flight, so submitLock can tell whether a post is
    // still running.
    var lockJob by remember { mutableStateOf<Job?>(null) }

    // A Unit key runs this once each time the screen enters composition. A failed metadata fetch
    // leaves meta null, which empties the staff dropdown and the location and attribute rows.
    LaunchedEffect(Unit) {
        meta = runCatching { LaokApiClient.shared.fetchMeta() }.getOrNull()
        val me = AuthStore.adminUserId()
        // Prefer the logged-in admin when listed as staff, otherwise the first staff member, otherwise the admin id
        salesId = meta?.staffUsers?.firstOrNull { me != null && it.id == me }?.id
            ?: meta?.staffUsers?.firstOrNull()?.id
            ?: me
    }

    // Builds the lock-order JSON from the form fields and the chosen sales person and posts it. It
    // closes and clears the panel on success, or shows the error text through submitMsg.
    fun submitLock(item: ProductItem) {
        // A tap while the previous submit is still running is ignored, so one lock is posted once.
        if (lockJob?.isActive == true) return
        lockJob = scope.launch {
            // With no sales person resolved yet, the submit ends silently, leaving any previous
            // message on screen.
            val sid = salesId ?: return@launch
            submitMsg = null
            runCatching {
                val body = JSONObject().apply {
                    // apply and runCatching are inline, so this return leaves the whole coroutine.
                    // A product id that is not numeric therefore posts nothing and shows no
                    // message.
                    put("productId", item.id.toLongOrNull() ?: return@launch)
                    put("productName", item.name)
                    put("salesId", sid)
                    // If salesId came from the admin-id fallback and that id is not in the staff
                    // list, the name is sent as an empty string.
                    put("salesName", meta?.staffUsers?.firstOrNull { it.id == sid }?.name ?: "")
                    // The date is formatted in the device's default time zone. Locale.US keeps the
                    // digits ASCII.
                    put("entryDate", java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date()))
                    put("sourceChannel", "watch")
                    put("intentLevel", "normal")
                    put("isFullPayment", false)
                    // Text that does not parse as a number is sent as 0.0; for example, "12a"
                    // becomes 0.0.
                    put("depositAmount", deposit.trim().toDoubleOrNull() ?: 0.0)
                    // A blank date becomes JSON null rather than an empty string. The text is
                    // otherwise sent unchecked.
                    put("expectedFullPaymentDate", expectedDate.trim().ifEmpty { JSONObject.NULL })
                    put("depositRefundable", true)
                    // The comma-separated URLs go out as one string, not as an array.
                    put("depositVoucherImages", voucherUrls.trim().ifEmpty { JSONObject.NULL })
                    put("remark", lockRemark.trim().ifEmpty { JSONObject.NULL })
                }
                LaokApiClient.shared.postLockOrder(body)
            }.onSuccess {
                // salesId is kept so the next lock defaults to the same sales person.
                submitMsg = "已创建·待审核"
                lockTarget = null
                deposit = ""
                expectedDate = ""
                lockRemark = ""
                voucherUrls = ""
            }.onFailure {
                // This message shares the slot used for filter failures, so the latest event
                // replaces the earlier one.
                submitMsg = it.message ?: "创建失败"
            }
        }
    }

    // Recomputed on every recomposition. A product must pass the server id set, the category tab
    // and the search text together.
    val filtered = products.filter { p ->
        val q = search.trim()
        // While a server filter is active, products with blank ids are always excluded.
        val inSet = serverFilterIds == null || (p.id.isNotBlank() && serverFilterIds!!.contains(p.id))
        val catOk = selectedCategory == "全部" || p.category == selectedCategory
        // Matching is a case-insensitive substring test over five fields. For example, the query
        // "ab" matches a code "XAB-1".
        val txtOk = q.isEmpty() || listOf(
            p.name,
            p.description,
            p.uniqueCode,
            p.systemCode,
            p.brand,
        ).any { it.contains(q, ignoreCase = true) }
        inSet && catOk && txtOk
    }
    // Items that were never downloaded come first
    val list = if (sortDownload) {
        // Sorting on a Boolean puts false before true, and sortedWith is stable. So
        // [A(downloaded), B(never), C(never)] becomes [B, C, A].
        filtered.sortedWith(
            compareBy { !it.downloadStatus.contains("从未") },
        )
    } else {
        filtered
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(LaokPalette.surface),
    ) {
        // The banner appears only when the view model supplies non-blank text.
        if (noticeText.isNotBlank()) {
            NoticeBanner(noticeText)
        }
        Column(Modifier.background(LaokPalette.surface)) {
            SearchBar("搜索商品名称/描述/备注/独立编码", search) { search = it }
            CategoryTabRow(categories, selectedCategory) { selectedCategory = it }
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Text(
                    text = if (sortDownload) "按最久未下载" else "默认排序",
                    modifier = Modifier.clickable { sortDownload = !sortDownload },
                    color = LaokPalette.gold,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = "筛选",
                    modifier = Modifier.clickable { showFilter = true },
                    color = LaokPalette.gold,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        // The error stays above the list, with a retry that asks the view model to refresh.
        error?.let {
            Text(text = it, color = LaokPalette.priceRed, modifier = Modifier.padding(12.dp))
            TextButton({ vm.refresh() }) { Text("重试") }
        }
        // One line shows both lock results and filter failures until the next submit clears it or
        // another result replaces it.
        if (submitMsg != null) {
            Text(
                text = submitMsg!!,
                color = LaokPalette.priceRed,
                modifier = Modifier.padding(horizontal = 12.dp),
            )
        }
        // The loading placeholder shows only before the first load. Later refreshes keep the
        // existing list on screen.
        if (loading && !loaded) {
            EmptyState("加载中…")
        } else if (list.isEmpty()) {
            EmptyState("暂无商品~")
        } else {
            LazyColumn(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(LaokPalette.surface)
            ) {
                // Items are keyed by id, so ids must be unique within the list because LazyColumn
                // rejects duplicate keys.
                items(list, key = { it.id }) { item ->
                    ProductRow(
                        product = item,
                        onOpen = { onGoDetail(item.id) },
                        onLock = { lockTarget = item },
                    )
                }
            }
        }
        if (showFilter) {
            AlertDialog(
                onDismissRequest = { showFilter = false },
                confirmButton = {
                    TextButton({
                        // The request runs on the screen's scope. The dialog stays open until the
                        // result is stored, then closes.
                        scope.launch {
                            // Only blank text counts as no filter. A price field holding
                            // non-numeric text still triggers a request, with that bound sent as
                            // null.
                            val noFilter = filterCondition == null && filterLocked == null && filterLocation == null &&
                                filterBrand.isBlank() && filterAttribute == null && filterRecycler.isBlank() && filterMinSale.isBlank() && filterMaxSale.isBlank()
                            serverFilterIds = if (noFilter) {
                                null
                            } else {
                                val minSale = filterMinSale.trim().toDoubleOrNull()
                                val maxSale = filterMaxSale.trim().toDoubleOrNull()
                                // A failed filter request becomes an empty set and its message
                                // shows, so the list shows the empty state with the failure
                                // instead of the unfiltered products.
                                runCatching {
                                    LaokApiClient.shared.productFilter(
                                        condition = filterCondition,
                                        locked = filterLocked,
                                        location = filterLocation,
                                        brand = filterBrand.trim(),
                                        attribute = filterAttribute,
                                        productNameKeyword = null,
                                        recyclerKeyword = filterRecycler.trim(),
                                        minSalePrice = minSale,
                                        maxSalePrice = maxSale,
                                    ).map { it.id }.toSet()
                                }.getOrElse { submitMsg = it.message ?: "筛选失败"; emptySet() }
                            }
                            // This runs after both outcomes, since a failure was already turned
                            // into an empty set.
                            showFilter = false
                        }
                    }) { Text("确定") }
                },
                dismissButton = {
                    TextButton({
                        // Reset clears every field and drops the server id set locally without
                        // contacting the server, so the full list returns.
                        filterCondition = null
                        filterLocked = null
                        filterLocation = null
                        filterBrand = ""
                        filterAttribute = null
                        filterRecycler = ""
                        filterMinSale = ""
                        filterMaxSale = ""
                        serverFilterIds = null
                        showFilter = false
                    }) { Text("重置") }
                },
                title = { Text("筛选") },
                text = {
                    Column(Modifier.verticalScroll(rememberScrollState())) {
                        Text("成色", color = LaokPalette.textSecondary)
                        Row {
                            // Each pair holds the value sent to the server, with null meaning any,
                            // and the label shown on the button.
                            listOf(
                                null to "全部",
                                "闲置未使用" to "闲置",
                                "二手" to "二手",
                            ).forEach { (value, label) ->
                                TextButton(onClick = { filterCondition = value }) { Text(label) }
                            }
                        }
                        Text("锁单", color = LaokPalette.textSecondary)
                        Row {
                            // The null, false and true values map to the three states of
                            // filterLocked.
                            listOf(null to "全部", false to "未锁单", true to "锁单")
                                .forEach { (value, label) ->
                                    TextButton(onClick = { filterLocked = value }) { Text(label) }
                                }
                        }
                        Text("位置", color = LaokPalette.textSecondary, modifier = Modifier.padding(top = 4.dp))
                        Row(Modifier.horizontalScroll(rememberScrollState())) {
                            TextButton(onClick = { filterLocation = null }) { Text("全部") }
                            // With no metadata, only the "any" button is shown.
                            meta?.locations?.forEach {
                                TextButton(onClick = { filterLocation = it }) { Text(it) }
                            }
                        }
                        Text("属性", color = LaokPalette.textSecondary, modifier = Modifier.padding(top = 4.dp))
                        Row {
                            TextButton(onClick = { filterAttribute = null }) { Text("全部") }
                            meta?.productAttributes?.forEach {
                                // The attribute is filtered by its name, not by an id.
                                TextButton(onClick = { filterAttribute = it.name }) { Text(it.name) }
                            }
                        }
                        OutlinedTextField(
                            filterBrand,
                            { filterBrand = it },
                            Modifier.fillMaxWidth(),
                            label = { Text("品牌关键字") },
                        )
                        OutlinedTextField(
                            filterRecycler,
                            { filterRecycler = it },
                            Modifier.fillMaxWidth(),
                            label = { Text("回收人") },
                        )
                        // The two bounds are parsed on confirm, and either one may be left empty.
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            OutlinedTextField(
                                filterMinSale,
                                { filterMinSale = it },
                                Modifier.weight(1f),
                                label = { Text("建议售价≥") },
                            )
                            OutlinedTextField(
                                filterMaxSale,
                                { filterMaxSale = it },
                                Modifier.weight(1f),
                                label = { Text("建议售价≤") },
                            )
                        }
                    }
                },
            )
        }
        // The lock form is drawn inline at the bottom of the screen whenever a target is set, not
        // as a dialog.
        if (lockTarget != null) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(LaokPalette.surface)
                    .padding(16.dp),
            ) {
                Text("创建锁单 · ${lockTarget!!.name}", color = LaokPalette.textPrimary)
                // When there is no staff list, the dropdown is hidden and salesId keeps whatever
                // the startup fallback chose, possibly the admin id.
                val staff = meta?.staffUsers ?: emptyList()
                if (staff.isNotEmpty()) {
                    IdNameDropdown(
                        "销售人员",
                        staff,
                        salesId,
                        { salesId = it },
                    )
                }
                OutlinedTextField(
                    deposit,
                    { deposit = it },
                    Modifier.fillMaxWidth(),
                    label = { Text("定金") },
                )
                OutlinedTextField(
                    voucherUrls,
                    { voucherUrls = it },
                    Modifier.fillMaxWidth(),
                    label = { Text("凭证图片 URL，多条逗号分隔") },
                )
                OutlinedTextField(
                    expectedDate,
                    { expectedDate = it },
                    Modifier.fillMaxWidth(),
                    label = { Text("预计尾款 yyyy-MM-dd") },
                )
                OutlinedTextField(
                    lockRemark,
                    { lockRemark = it },
                    Modifier.fillMaxWidth(),
                    label = { Text("备注") },
                )
                Row {
                    // Cancel clears the form but keeps the chosen sales person, matching what a
                    // successful submit does.
                    TextButton({
                        lockTarget = null
                        deposit = ""
                        expectedDate = ""
                        lockRemark = ""
                        voucherUrls = ""
                    }) { Text("取消") }
                    // A tap that lands after a submit has already closed the panel finds no target.
                    Button(
                        onClick = { lockTarget?.let { submitLock(it) } },
                        shape = RoundedCornerShape(LaokPalette.radiusMd),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = LaokPalette.goldSolid,
                            contentColor = Color.White,
                        ),
                    ) { Text("提交") }
                }
            }
        }
    }
}

/**
 * One list row: tapping the name area opens the product, and a separate button starts a lock for
 * it.
 */
@Composable
private fun ProductRow(
    product: ProductItem,
    onOpen: () -> Unit,
    onLock: () -> Unit,
) {
    Column {
        // Only this row is clickable for detail, so a tap on the lock button does not also open
        // the product.
        Row(
            Modifier
                .fillMaxWidth()
                .background(LaokPalette.surface)
                .clickable(onClick = onOpen)
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                // A blank name shows a placeholder instead of an empty row.
                Text(product.name.ifBlank { "未命名商品" }, color = LaokPalette.textPrimary)
            }
        }
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // onLock only records the product as the lock target, and that opens the panel on the
            // screen. Nothing is posted until the panel's submit.
            Button(
                onClick = onLock,
                shape = RoundedCornerShape(LaokPalette.radiusSm),
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF6366F1),
                        contentColor = Color.White,
                    ),
            ) { Text("锁单") }
        }
    }
}
