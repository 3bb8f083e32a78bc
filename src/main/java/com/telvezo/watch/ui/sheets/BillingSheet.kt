/*
 * Shows a modal bottom sheet for issuing a sale bill. A remembered step number switches between a
 * chooser with two buttons and one of two forms: one bills a product picked from a fetched product
 * list, the other bills an item described by hand. Each form keeps every field in its own
 * remembered state and fills defaults from LaokApiClient once when it first appears. On confirm it
 * launches a coroutine that hands those state holders, not their values, to a submit function. The
 * same onDismiss reaches the sheet and both forms.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LaokMeta
import com.telvezo.watch.ui.components.IdNameDropdown
import com.telvezo.watch.ui.components.ProductDropdown
import com.telvezo.watch.ui.components.StringDropdown
import com.telvezo.watch.ui.theme.LaokPalette

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * 开单弹窗：第一层选「在库开单 / 不在库开单」，第二层为对应表单。
 */
@Composable
fun BillingSheet(onDismiss: () -> Unit) {
    // Step 0 is the chooser, 1 the in-stock form, and any other value the out-of-stock form. The
    // two buttons below are the only writes, so once a form is picked the sheet stays on it until
    // this composable leaves composition.
    var step by remember { mutableStateOf(0) }
    // Swiping or tapping outside the sheet calls onDismiss directly, at every step.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = LaokPalette.surface) {
        when (step) {
            0 -> Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text("商品开单", color = LaokPalette.textPrimary, fontSize = 22.sp)
                Spacer(Modifier.height(20.dp))
                Button(
                    onClick = { step = 1 },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(LaokPalette.radiusMd),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = LaokPalette.fillGray,
                        contentColor = LaokPalette.textPrimary,
                    ),
                ) { Text("在库开单") }
                Spacer(Modifier.height(12.dp))
                Button(
                    onClick = { step = 2 },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(LaokPalette.radiusMd),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = LaokPalette.fillGray,
                        contentColor = LaokPalette.textPrimary,
                    ),
                ) { Text("不在库开单") }
                Spacer(Modifier.height(32.dp))
            }
            // The else branch is reached only through step = 2 here, so it also catches any value
            // other than 0 and 1.
            1 -> InStockBillingContent(onDismiss = onDismiss)
            else -> OutOfStockBillingContent(onDismiss = onDismiss)
        }
    }
}

/**
 * Form for billing a product from the fetched list: it loads products and meta once, preselects
 * the first product, customer and a salesperson, then lets the user edit the price, barcode, order
 * type, time, deposit, voucher URLs and remark before submitting.
 */
@Composable
private fun InStockBillingContent(onDismiss: () -> Unit) {
    // products and meta stay empty or null until the LaunchedEffect below fills them, and the UI
    // shows its loading placeholders until then.
    var products by remember { mutableStateOf<List<ProductItem>>(emptyList()) }
    var meta by remember { mutableStateOf<LaokMeta?>(null) }
    // Each field keeps its MutableState in a val next to a delegated var. The var reads and writes
    // the field inside this composable, and the val is what the submit call receives, so both
    // refer to the same holder.
    val productIdState = remember { mutableStateOf<Long?>(null) }
    var productId by productIdState
    val customerIdState = remember { mutableStateOf<Long?>(null) }
    var customerId by customerIdState
    val salesUserIdState = remember { mutableStateOf<Long?>(null) }
    var salesUserId by salesUserIdState
    val barCodeState = remember { mutableStateOf("") }
    var barCode by barCodeState
    val orderTypeState = remember { mutableStateOf("customer") }
    var orderType by orderTypeState
    val saleTimeState = remember {
        // remember keeps the first value, so the default time is formatted once when the form
        // appears and is not refreshed on recomposition; later edits are free text with no format
        // check here.
        mutableStateOf(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()))
    }
    var saleTime by saleTimeState
    val paymentVoucherUrlsState = remember { mutableStateOf("") }
    var paymentVoucherUrls by paymentVoucherUrlsState
    val salePriceState = remember { mutableStateOf("") }
    var salePrice by salePriceState
    val depositState = remember { mutableStateOf("") }
    var deposit by depositState
    val remarkState = remember { mutableStateOf("") }
    var remark by remarkState
    val loadingState = remember { mutableStateOf(false) }
    var loading by loadingState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val scope = rememberCoroutineScope()

    // Keyed on Unit, this runs once per entry into composition. The fetches run in order, so if
    // fetchProducts throws, fetchMeta is never tried and no default is set.
    LaunchedEffect(Unit) {
        try {
            // products is assigned before meta is fetched, so the product list survives a later
            // failure in fetchMeta.
            products = LaokApiClient.shared.fetchProducts()
            meta = LaokApiClient.shared.fetchMeta()
            // Product ids are strings; the default is the first product's id only if it parses as
            // a Long, otherwise null, even when later products have numeric ids.
            productId = products.firstOrNull()?.id?.toLongOrNull()
            customerId = meta?.customers?.firstOrNull()?.id
            val admin = AuthStore.adminUserId()
            // Prefer the logged-in admin if listed among staff, then the first staff member, then the admin id itself
            salesUserId = meta?.staffUsers?.firstOrNull { it.id == admin }?.id
                ?: meta?.staffUsers?.firstOrNull()?.id
                ?: admin
            // A missing salePrice or uniqueCode leaves the field empty rather than showing the
            // text null.
            salePrice = products.firstOrNull()?.salePrice?.toString() ?: ""
            barCode = products.firstOrNull()?.uniqueCode ?: ""
        } catch (e: Exception) {
            // If the exception has no message, error stays null and nothing is shown.
            error = e.message
        }
    }

    // Recomputed on every recomposition. Products whose id does not parse are dropped: id "12"
    // becomes the pair 12 to name, a dot and the ¥ price, while id "x1" is left out.
    val productOptions = products.mapNotNull { p ->
        p.id.toLongOrNull()?.let { id -> id to "${p.name} · ¥${p.salePrice}" }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("在库开单", color = LaokPalette.textPrimary, fontSize = 18.sp)
        Spacer(Modifier.height(8.dp))
        // One message covers three cases: still loading, an empty list, and a list where no id
        // parsed.
        if (productOptions.isEmpty()) {
            Text("加载中或暂无商品…", color = LaokPalette.textSecondary)
        } else {
            // Choosing a product also refills price and barcode. The lookup compares the original
            // string id with id.toString(), so a product with id "007" maps to 7, "7" does not
            // equal "007", and both fields are cleared.
            ProductDropdown(
                label = "商品",
                options = productOptions,
                selectedId = productId,
                onSelect = { id: Long ->
                    productId = id
                    val item = products.firstOrNull { it.id == id.toString() }
                    salePrice = item?.salePrice?.toString() ?: ""
                    barCode = item?.uniqueCode ?: ""
                },
            )
        }
        OutlinedTextField(
            value = barCode,
            onValueChange = { barCode = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("条形码（可选）") },
        )
        // The dropdown shows Chinese labels while orderType stores the codes customer and peer.
        // Any stored value other than peer displays as 客户单.
        val orderOpts = listOf("客户单", "同行单")
        val typeLabel = if (orderType == "peer") "同行单" else "客户单"
        StringDropdown(
            label = "订单类型",
            options = orderOpts,
            selected = typeLabel,
            onSelect = { orderType = if (it == "同行单") "peer" else "customer" },
        )
        // While meta is null this list is empty, so the create-customer prompt also shows during
        // loading, and customerId stays null until customers arrive.
        val customers = meta?.customers ?: emptyList()
        if (customers.isEmpty()) {
            Text(
                "请先在后台创建 ERP 客户",
                color = LaokPalette.priceRed,
                modifier = Modifier.padding(vertical = 8.dp),
            )
        } else {
            IdNameDropdown(
                label = "客户",
                options = customers,
                selectedId = customerId,
                onSelect = { customerId = it },
            )
        }
        // With no staff the dropdown is hidden, yet salesUserId may still hold the admin id chosen
        // as the fallback in the effect.
        val staff = meta?.staffUsers ?: emptyList()
        if (staff.isNotEmpty()) {
            IdNameDropdown(
                label = "销售人员",
                options = staff,
                selectedId = salesUserId,
                onSelect = { salesUserId = it },
            )
        }
        OutlinedTextField(
            value = saleTime,
            onValueChange = { saleTime = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("销售时间") },
        )
        // The price stays raw text here and is not parsed or validated in this composable.
        OutlinedTextField(
            value = salePrice,
            onValueChange = { salePrice = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("售价") },
        )
        OutlinedTextField(
            value = deposit,
            onValueChange = { deposit = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("定金") },
        )
        OutlinedTextField(
            value = paymentVoucherUrls,
            onValueChange = { paymentVoucherUrls = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("收款截图 URL（可选，逗号分隔）") },
        )
        OutlinedTextField(
            value = remark,
            onValueChange = { remark = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("备注") },
        )
        // Whatever message is in error, from loading or from the submit through errorState,
        // appears just above the confirm button.
        error?.let { Text(it, color = LaokPalette.priceRed, modifier = Modifier.padding(vertical = 8.dp)) }
        // This composable never writes loading itself. It changes only through the loadingState
        // handed to the submit, and it disables the button and swaps its label while true.
        Button(
            onClick = {
                scope.launch {
                    // The states themselves are passed, so the submit writes error and loading back.
                    submitInStockBilling(
                        onDismiss = onDismiss,
                        productId = productIdState,
                        customerId = customerIdState,
                        message = errorState,
                        loading = loadingState,
                        price = salePriceState,
                        deposit = depositState,
                        remark = remarkState,
                        barCode = barCodeState,
                        orderType = orderTypeState,
                        salesUserId = salesUserIdState,
                        saleTime = saleTimeState,
                        paymentVoucherUrls = paymentVoucherUrlsState,
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            enabled = !loading,
            shape = RoundedCornerShape(LaokPalette.radiusMd),
            colors = ButtonDefaults.buttonColors(containerColor = LaokPalette.goldSolid, contentColor = Color.White),
        ) { Text(if (loading) "开单中…" else "确认开单") }
        // Bottom space so the last button is not flush against the sheet's lower edge when
        // scrolled to the end.
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Form for billing an item that is not in stock: the user types its name, barcode, condition,
 * purchase and sale prices and deal price, and picks category, unit and customer from the fetched
 * meta.
 */
@Composable
private fun OutOfStockBillingContent(onDismiss: () -> Unit) {
    // Same pattern as the in-stock form: a val holds each state for the submit and a delegated var
    // edits it here.
    val nameState = remember { mutableStateOf("") }
    var name by nameState
    val barCodeState = remember { mutableStateOf("") }
    var barCode by barCodeState
    val purchasePriceState = remember { mutableStateOf("") }
    var purchasePrice by purchasePriceState
    val salePriceState = remember { mutableStateOf("") }
    var salePrice by salePriceState
    // The default 二手 equals the second entry of conditionOptions, so the dropdown starts on a
    // listed option.
    val conditionState = remember { mutableStateOf("二手") }
    var condition by conditionState
    val remarkState = remember { mutableStateOf("") }
    var remark by remarkState
    // price is the deal price (成交价) and is kept apart from salePrice (售价), which describes the
    // item itself.
    val priceState = remember { mutableStateOf("") }
    var price by priceState
    val depositState = remember { mutableStateOf("") }
    var deposit by depositState
    var meta by remember { mutableStateOf<LaokMeta?>(null) }
    val categoryIdState = remember { mutableStateOf<Long?>(null) }
    var categoryId by categoryIdState
    val unitIdState = remember { mutableStateOf<Long?>(null) }
    var unitId by unitIdState
    val customerIdState = remember { mutableStateOf<Long?>(null) }
    var customerId by customerIdState
    val loadingState = remember { mutableStateOf(false) }
    var loading by loadingState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val scope = rememberCoroutineScope()

    // Rebuilt on each recomposition; condition only ever receives values picked from this list or
    // the default above.
    val conditionOptions = listOf("闲置未使用", "二手")

    // Only meta is fetched here. Each default is the first entry of its list, and a failure leaves
    // all three ids null with the message shown.
    LaunchedEffect(Unit) {
        try {
            meta = LaokApiClient.shared.fetchMeta()
            categoryId = meta?.categories?.firstOrNull()?.id
            unitId = meta?.units?.firstOrNull()?.id
            customerId = meta?.customers?.firstOrNull()?.id
        } catch (e: Exception) {
            error = e.message
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("不在库开单", color = LaokPalette.textPrimary, fontSize = 18.sp)
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(value = name, onValueChange = { name = it }, modifier = Modifier.fillMaxWidth(), label = { Text("商品名称") })
        OutlinedTextField(value = barCode, onValueChange = { barCode = it }, modifier = Modifier.fillMaxWidth(), label = { Text("条形码（可选）") })
        StringDropdown(
            label = "成色",
            options = conditionOptions,
            selected = condition,
            onSelect = { condition = it },
        )
        OutlinedTextField(
            value = purchasePrice,
            onValueChange = { purchasePrice = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("采购价") },
        )
        OutlinedTextField(value = salePrice, onValueChange = { salePrice = it }, modifier = Modifier.fillMaxWidth(), label = { Text("售价") })
        // Nothing from meta is drawn until it loads, so unlike the in-stock form the
        // create-customer prompt appears only after meta arrives with an empty customer list.
        meta?.let { m ->
            if (m.categories.isNotEmpty()) {
                // A category or unit list that is empty hides its dropdown, and the matching id
                // stays null.
                IdNameDropdown("分类", m.categories, categoryId, { categoryId = it })
            }
            if (m.units.isNotEmpty()) {
                IdNameDropdown("单位", m.units, unitId, { unitId = it })
            }
            if (m.customers.isEmpty()) {
                Text("请先在后台创建 ERP 客户", color = LaokPalette.priceRed, modifier = Modifier.padding(vertical = 8.dp))
            } else {
                IdNameDropdown("客户", m.customers, customerId, { customerId = it })
            }
        }
        // Deal price and deposit stay raw text here, like the other numeric fields.
        OutlinedTextField(value = price, onValueChange = { price = it }, modifier = Modifier.fillMaxWidth(), label = { Text("成交价") })
        OutlinedTextField(value = deposit, onValueChange = { deposit = it }, modifier = Modifier.fillMaxWidth(), label = { Text("定金（可选）") })
        OutlinedTextField(value = remark, onValueChange = { remark = it }, modifier = Modifier.fillMaxWidth(), label = { Text("备注（可选）") })
        // Shows the load error or whatever the submit writes into errorState, above the button.
        error?.let { Text(it, color = LaokPalette.priceRed, modifier = Modifier.padding(vertical = 8.dp)) }
        // The button also needs a non-blank name, so a name of only spaces keeps it disabled;
        // other fields, including prices and customer, are not checked before submitting.
        Button(
            onClick = {
                scope.launch {
                    // The states are passed; purchasePrice, salePrice, price and deposit go as raw
                    // text and are parsed by the submit.
                    submitOutOfStockBilling(
                        onDismiss = onDismiss,
                        name = nameState,
                        message = errorState,
                        customerId = customerIdState,
                        loading = loadingState,
                        barCode = barCodeState,
                        categoryId = categoryIdState,
                        unitId = unitIdState,
                        purchase = purchasePriceState,
                        sale = salePriceState,
                        condition = conditionState,
                        remark = remarkState,
                        price = priceState,
                        deposit = depositState,
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            enabled = !loading && name.isNotBlank(),
            shape = RoundedCornerShape(LaokPalette.radiusMd),
            colors = ButtonDefaults.buttonColors(containerColor = LaokPalette.goldSolid, contentColor = Color.White),
        ) { Text(if (loading) "开单中…" else "确认开单") }
        Spacer(Modifier.height(24.dp))
    }
}
