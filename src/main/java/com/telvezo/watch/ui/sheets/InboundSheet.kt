/*
 * Shows a modal bottom sheet form for stocking a product and sends it to LaokApiClient.inbound.
 * When the sheet opens it fetches LaokMeta once and fills defaults for warehouse, category, unit,
 * supplier, location, product attribute and recycle type. The fetched lists also decide whether
 * each of those fields is a dropdown, a free text field or hidden. Each form field is held in a
 * remembered MutableState, and the state objects themselves are handed to the two button handlers.
 * submitInbound writes to the loading and message states that the sheet renders, so the buttons
 * are disabled and errors appear without other wiring.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import com.telvezo.watch.auth.StoreSession
import com.telvezo.watch.network.InboundReq
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LaokMeta
import com.telvezo.watch.network.productAttributeLabel
import com.telvezo.watch.network.recycleTypeLabel
import com.telvezo.watch.ui.components.IdNameDropdown
import com.telvezo.watch.ui.components.StringDropdown
import com.telvezo.watch.ui.theme.LaokPalette
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InboundSheet(onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    // The second entry is the initial condition, and StringDropdown is given this same list, so
    // the order decides the default.
    val conditions = listOf("闲置未使用", "二手")
    // Each field keeps both the MutableState object and a delegated var. The var is read and
    // written by the UI, while the state object is what the submit handlers receive, so both sides
    // share one storage.
    val nameState = remember { mutableStateOf("") }
    var name by nameState
    val barCodeState = remember { mutableStateOf("") }
    var barCode by barCodeState
    val purchaseState = remember { mutableStateOf("") }
    var purchase by purchaseState
    val saleState = remember { mutableStateOf("") }
    var sale by saleState
    val peerPriceState = remember { mutableStateOf("") }
    var peerPrice by peerPriceState
    // Quantity starts as the text "1", and submitInbound also falls back to 1.0 when this text
    // does not parse as a number.
    val countState = remember { mutableStateOf("1") }
    var count by countState
    val conditionState = remember { mutableStateOf(conditions[1]) }
    var condition by conditionState
    val locationState = remember { mutableStateOf("") }
    var location by locationState
    val remarkState = remember { mutableStateOf("") }
    var remark by remarkState
    val brandState = remember { mutableStateOf("") }
    var brand by brandState
    val billNoState = remember { mutableStateOf("") }
    var billNo by billNoState
    val recyclerState = remember { mutableStateOf("") }
    var recycler by recyclerState
    val recycleTimeState = remember { mutableStateOf("") }
    var recycleTime by recycleTimeState
    val recyclePhotoUrlsState = remember { mutableStateOf("") }
    var recyclePhotoUrls by recyclePhotoUrlsState
    val displayImageUrlsState = remember { mutableStateOf("") }
    var displayImageUrls by displayImageUrlsState
    // These defaults stay if metadata never arrives or lists no product attributes or recycle
    // types, and they are still submitted.
    val productAttributeState = remember { mutableStateOf("own") }
    var productAttribute by productAttributeState
    val recycleTypeState = remember { mutableStateOf("customer") }
    var recycleType by recycleTypeState
    // submitInbound sets this to true for the duration of a request. That disables both buttons
    // and swaps their labels to the in-progress text.
    val loadingState = remember { mutableStateOf(false) }
    var loading by loadingState
    val messageState = remember { mutableStateOf<String?>(null) }
    var message by messageState
    // Stays null until the fetch succeeds. While it is null every metadata-driven dropdown is
    // hidden and location is a free text field. It is not passed to the submit handlers.
    var meta by remember { mutableStateOf<LaokMeta?>(null) }
    // The ids stay null until metadata loads, and a null id is placed into InboundReq as is.
    val warehouseIdState = remember { mutableStateOf<Long?>(null) }
    var warehouseId by warehouseIdState
    val categoryIdState = remember { mutableStateOf<Long?>(null) }
    var categoryId by categoryIdState
    val unitIdState = remember { mutableStateOf<Long?>(null) }
    var unitId by unitIdState
    val supplierIdState = remember { mutableStateOf<Long?>(null) }
    var supplierId by supplierIdState

    // Keyed on Unit, so the fetch runs once while the sheet stays in composition and
    // recompositions do not refetch.
    LaunchedEffect(Unit) {
        try {
            val m = LaokApiClient.shared.fetchMeta()
            meta = m
            // Keep the session's warehouse if it is still offered, otherwise fall back to the first one
            warehouseId = StoreSession.warehouseId()?.takeIf { wid ->
                m.warehouses.any { it.id == wid }
            } ?: m.warehouses.firstOrNull()?.id
            // Defaults to the first entry, or null when the list is empty.
            categoryId = m.categories.firstOrNull()?.id
            unitId = m.units.firstOrNull()?.id
            supplierId = m.suppliers.firstOrNull()?.id
            // Becomes an empty string when no locations are offered, so the free text field starts
            // empty.
            location = m.locations.firstOrNull() ?: ""
            productAttribute = m.productAttributes.firstOrNull()?.name ?: "own"
            recycleType = m.recycleTypes.firstOrNull()?.name ?: "customer"
        } catch (e: Exception) {
            // On failure the exception message is shown above the buttons. meta stays null, so the
            // ids remain null and the remembered defaults stay in place. A null message shows
            // nothing.
            message = e.message
        }
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = LaokPalette.surface,
    ) {
        // Scrolls so the lower fields and the buttons stay reachable when the form is taller than
        // the sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text("商品入库", color = LaokPalette.textPrimary)
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("商品名称") },
            )
            OutlinedTextField(
                value = barCode,
                onValueChange = { barCode = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("条码") },
            )
            StringDropdown("成色", conditions, condition) { condition = it }
            val locs = meta?.locations ?: emptyList()
            if (locs.isNotEmpty()) {
                // When location is blank the dropdown displays the first location, but the stored
                // value stays blank until the user picks an entry.
                StringDropdown("商品位置", locs, location.ifBlank { locs.first() }) { location = it }
            } else {
                OutlinedTextField(
                    value = location,
                    onValueChange = { location = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("商品位置") },
                )
            }
            // Only shown when metadata lists attributes. Otherwise productAttribute keeps its
            // current value and is still sent.
            val attrPairs = meta?.productAttributes ?: emptyList()
            if (attrPairs.isNotEmpty()) {
                // The shown selection is derived from the stored name. If two names render the
                // same label, choosing that label stores the one earlier in the list, and a label
                // with no match leaves the value unchanged.
                StringDropdown(
                    "商品属性",
                    attrPairs.map { productAttributeLabel(it.name) },
                    productAttributeLabel(productAttribute),
                ) { label ->
                    // The dropdown shows labels; store the matching attribute name
                    attrPairs.firstOrNull { productAttributeLabel(it.name) == label }?.let { productAttribute = it.name }
                }
            }
            OutlinedTextField(
                value = brand,
                onValueChange = { brand = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("品牌") },
            )
            OutlinedTextField(
                value = billNo,
                onValueChange = { billNo = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("单号") },
            )
            OutlinedTextField(
                value = recycler,
                onValueChange = { recycler = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("回收人") },
            )
            // Works like the attribute dropdown: it is hidden without metadata, and when two names
            // render the same label the earlier name wins.
            val recyclePairs = meta?.recycleTypes ?: emptyList()
            if (recyclePairs.isNotEmpty()) {
                StringDropdown(
                    "回收类型",
                    recyclePairs.map { recycleTypeLabel(it.name) },
                    recycleTypeLabel(recycleType),
                ) { label ->
                    // The dropdown shows labels; store the matching recycle type name
                    recyclePairs.firstOrNull { recycleTypeLabel(it.name) == label }?.let { recycleType = it.name }
                }
            }
            // Sent as the raw text, with blank becoming null. No date format is checked here.
            OutlinedTextField(
                value = recycleTime,
                onValueChange = { recycleTime = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("回收时间") },
            )
            // Each URL field is sent as one string as typed, with no splitting into separate
            // links.
            OutlinedTextField(
                value = recyclePhotoUrls,
                onValueChange = { recyclePhotoUrls = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("回收照片链接") },
            )
            OutlinedTextField(
                value = displayImageUrls,
                onValueChange = { displayImageUrls = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("展示图片链接") },
            )
            OutlinedTextField(
                value = purchase,
                onValueChange = { purchase = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("采购价") },
            )
            OutlinedTextField(
                value = peerPrice,
                onValueChange = { peerPrice = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("同行价") },
            )
            OutlinedTextField(
                value = sale,
                onValueChange = { sale = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("销售价") },
            )
            OutlinedTextField(
                value = count,
                onValueChange = { count = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("数量") },
            )
            // Each id dropdown appears only when its list is non-empty. It receives the current
            // id, which the fetch set to the first entry's id.
            meta?.let { m ->
                if (m.warehouses.isNotEmpty()) {
                    IdNameDropdown("仓库", m.warehouses, warehouseId) { warehouseId = it }
                }
                if (m.categories.isNotEmpty()) {
                    IdNameDropdown("分类", m.categories, categoryId) { categoryId = it }
                }
                if (m.units.isNotEmpty()) {
                    IdNameDropdown("单位", m.units, unitId) { unitId = it }
                }
                if (m.suppliers.isNotEmpty()) {
                    IdNameDropdown("供应商", m.suppliers, supplierId) { supplierId = it }
                }
            }
            OutlinedTextField(
                value = remark,
                onValueChange = { remark = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("备注") },
            )
            // Renders both the fetch or submit error and the success text set by submitInbound,
            // all in the same colour.
            message?.let { Text(it, modifier = Modifier.padding(vertical = 8.dp), color = LaokPalette.priceRed) }
            Row(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Shared by both buttons. They are disabled during a request and while the name is
                // blank, and submitInbound still repeats the blank check on its own.
                val submitEnabled = !loading && name.isNotBlank()
                // Receives the state objects rather than their current values. submitInbound reads
                // them only once its coroutine runs, so the handler is not tied to the text
                // present at composition.
                OutlinedButton(
                    onClick = InboundOnlySubmit(
                        scope, onDismiss, nameState, messageState, loadingState,
                        barCodeState, purchaseState, saleState, peerPriceState, countState,
                        conditionState, locationState, remarkState, categoryIdState, unitIdState,
                        warehouseIdState, supplierIdState, recyclerState, productAttributeState,
                        brandState, billNoState, recycleTypeState, recycleTimeState,
                        recyclePhotoUrlsState, displayImageUrlsState,
                    ),
                    modifier = Modifier.weight(1f),
                    enabled = submitEnabled,
                    shape = RoundedCornerShape(LaokPalette.radiusMd),
                ) {
                    // The label switches while loading is true so the user sees that a request is
                    // running.
                    Text(if (loading) "提交中…" else "入库")
                }
                Spacer(Modifier.width(12.dp))
                // Takes the same states and the same enable rule as the plain inbound button, but
                // uses the filled gold style.
                Button(
                    onClick = InboundAndListSubmit(
                        scope, onDismiss, nameState, messageState, loadingState,
                        barCodeState, purchaseState, saleState, peerPriceState, countState,
                        conditionState, locationState, remarkState, categoryIdState, unitIdState,
                        warehouseIdState, supplierIdState, recyclerState, productAttributeState,
                        brandState, billNoState, recycleTypeState, recycleTimeState,
                        recyclePhotoUrlsState, displayImageUrlsState,
                    ),
                    modifier = Modifier.weight(1f),
                    enabled = submitEnabled,
                    shape = RoundedCornerShape(LaokPalette.radiusMd),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = LaokPalette.goldSolid,
                        contentColor = Color.White,
                    ),
                ) {
                    Text(if (loading) "提交中…" else "入库并上架")
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Posts the sheet's fields through LaokApiClient.inbound; listed is true for 入库并上架. The two
 * buttons' handlers (InboundOnlySubmit, InboundAndListSubmit) pass the field states.
 */
internal fun submitInbound(
    scope: CoroutineScope,
    onDismiss: () -> Unit,
    nameState: MutableState<String>,
    messageState: MutableState<String?>,
    loadingState: MutableState<Boolean>,
    barCodeState: MutableState<String>,
    purchaseState: MutableState<String>,
    saleState: MutableState<String>,
    peerPriceState: MutableState<String>,
    countState: MutableState<String>,
    conditionState: MutableState<String>,
    locationState: MutableState<String>,
    remarkState: MutableState<String>,
    categoryIdState: MutableState<Long?>,
    unitIdState: MutableState<Long?>,
    warehouseIdState: MutableState<Long?>,
    supplierIdState: MutableState<Long?>,
    recyclerState: MutableState<String>,
    productAttributeState: MutableState<String>,
    brandState: MutableState<String>,
    billNoState: MutableState<String>,
    recycleTypeState: MutableState<String>,
    recycleTimeState: MutableState<String>,
    recyclePhotoUrlsState: MutableState<String>,
    displayImageUrlsState: MutableState<String>,
    listed: Boolean,
) {
    // These delegates read and write through the caller's states, so changes to loading and
    // message show up in the sheet immediately.
    var name by nameState
    var message by messageState
    var loading by loadingState
    var barCode by barCodeState
    var purchase by purchaseState
    var sale by saleState
    var peerPrice by peerPriceState
    var count by countState
    var condition by conditionState
    var location by locationState
    var remark by remarkState
    var categoryId by categoryIdState
    var unitId by unitIdState
    var warehouseId by warehouseIdState
    var supplierId by supplierIdState
    var recycler by recyclerState
    var productAttribute by productAttributeState
    var brand by brandState
    var billNo by billNoState
    var recycleType by recycleTypeState
    var recycleTime by recycleTimeState
    var recyclePhotoUrls by recyclePhotoUrlsState
    var displayImageUrls by displayImageUrlsState
    // All field values are read inside the coroutine at the moment it runs, not when submitInbound
    // is called.
    scope.launch {
        // This returns before loading is set, so the buttons stay enabled and only the prompt text
        // is shown.
        if (name.isBlank()) {
            message = "请填写商品名称"
            return@launch
        }
        // Loading is set and the old message cleared before the call, so both buttons disable and
        // a stale error disappears while the request runs.
        loading = true
        message = null
        try {
            val result =
                LaokApiClient.shared.inbound(
                    InboundReq(
                        name.trim(),
                        barCode.ifBlank { null },
                        purchase.toDoubleOrNull(),
                        sale.toDoubleOrNull(),
                        count.toDoubleOrNull() ?: 1.0,
                        listed,
                        condition,
                        location.ifBlank { null },
                        remark.ifBlank { null },
                        categoryId,
                        unitId,
                        warehouseId,
                        supplierId,
                        peerPrice.toDoubleOrNull(),
                        recycler.ifBlank { null },
                        productAttribute.ifBlank { null },
                        brand.ifBlank { null },
                        billNo.ifBlank { null },
                        recycleType.ifBlank { null },
                        recycleTime.ifBlank { null },
                        recyclePhotoUrls.ifBlank { null },
                        displayImageUrls.ifBlank { null },
                    ),
                )
            // The success text includes the productId from the response, and onDismiss is called
            // right after it.
            message = "入库成功 · 产品#${result.productId}"
            onDismiss()
        } catch (e: Exception) {
            // Any exception from building or sending the request is shown through its message. The
            // sheet stays open, so the entered values are kept for a retry.
            message = e.message
        } finally {
            // Clears loading after both success and failure. The early blank-name return never set
            // it, so it needs no reset.
            loading = false
        }
    }
}
