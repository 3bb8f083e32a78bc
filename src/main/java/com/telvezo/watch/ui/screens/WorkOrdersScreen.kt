package com.telvezo.watch.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.network.BpmCopyItem
import com.telvezo.watch.network.BpmProcessInstanceItem
import com.telvezo.watch.network.BpmTaskItem
import com.telvezo.watch.network.CrmCustomerItem
import com.telvezo.watch.network.IdName
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.asDisplay
import com.telvezo.watch.network.bpmProcessStatusColor
import com.telvezo.watch.network.bpmProcessStatusLabel
import com.telvezo.watch.network.bpmProductName
import com.telvezo.watch.ui.components.CategoryTabRow
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.components.IdNameDropdown
import com.telvezo.watch.ui.components.ProductDropdown
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * These titles also act as keys. The when blocks on tab.value match these exact strings, and the
 * fourth title falls through to else, so renaming one means changing those branches too.
 */
private val workOrderTabs = listOf("待办", "已办", "我的", "抄送我的")

/** 守单工单：待办、已办、我发起的、抄送我的；发起守单；点开看详情。 */
@Composable
fun WorkOrdersScreen() {
    val tab = remember { mutableStateOf(workOrderTabs.first()) }
    val todos = remember { mutableStateOf<List<BpmTaskItem>>(emptyList()) }
    val done = remember { mutableStateOf<List<BpmTaskItem>>(emptyList()) }
    val mine = remember { mutableStateOf<List<BpmProcessInstanceItem>>(emptyList()) }
    val copies = remember { mutableStateOf<List<BpmCopyItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val cancelTarget = remember { mutableStateOf<BpmProcessInstanceItem?>(null) }
    val showStart = remember { mutableStateOf(false) }
    // Holds the process instance id and the optional task id of the opened card. While it is
    // non-null, the detail page replaces the whole list.
    val open = remember { mutableStateOf<Pair<String, String?>?>(null) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Every card kind opens the detail through this single callback, which only records the pair
    // of ids.
    val onOpenDetail: (String, String?) -> Unit = { pid, tid -> open.value = pid to tid }

    // The Unit key makes the first load run once, when the screen enters composition.
    LaunchedEffect(Unit) { reloadWorkOrdersList(scope, loading, todos, mine, done, copies, error) }

    val opened = open.value
    // The effect and all remembered state are declared above this branch, so they stay in
    // composition and keep their values while the detail page is showing.
    if (opened != null) {
        // Clearing open returns to the list, and the reload that follows picks up anything changed
        // on the detail page.
        WorkOrderDetailScreen(opened.first, opened.second, onBack = {
            open.value = null
            reloadWorkOrdersList(scope, loading, todos, mine, done, copies, error)
        })
        return
    }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        Row(
            Modifier.fillMaxWidth().background(LaokPalette.surface).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("守单工单", color = LaokPalette.textPrimary, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            TextButton(onClick = { showStart.value = true }) { Text("发起守单", color = LaokPalette.gold) }
        }
        HorizontalDivider(color = LaokPalette.divider)
        Column(Modifier.background(LaokPalette.surface)) {
            CategoryTabRow(workOrderTabs, tab.value) { tab.value = it }
            HorizontalDivider(color = LaokPalette.divider)
        }
        error.value?.let { Text(it, color = LaokPalette.priceRed, modifier = Modifier.padding(12.dp)) }
        // Only the size of the selected tab's list decides whether the loading text, the empty
        // text or the list is shown.
        val size = when (tab.value) {
            "待办" -> todos.value.size
            "已办" -> done.value.size
            "我的" -> mine.value.size
            else -> copies.value.size
        }
        // While a reload runs over a non-empty list, the old rows stay visible instead of being
        // replaced by "加载中…".
        if (loading.value && size == 0) {
            EmptyState("加载中…")
        } else if (size == 0) {
            EmptyState("暂无工单~")
        } else {
            LazyColumn(Modifier.background(LaokPalette.bgGray)) {
                when (tab.value) {
                    "待办" -> {
                        val list = todos.value
                        // LazyColumn requires keys to be unique within the list. Here the keys
                        // come from the helpers built on taskIdKey.
                        items(list.size, key = itemKeyAt(taskIdKey, list), contentType = itemContentTypeAt(TodoTaskNullLambda, list)) { i ->
                            workOrderTaskItem(list, i, onOpenDetail)
                        }
                    }
                    "已办" -> {
                        val list = done.value
                        val content = TodoTaskContent(list, onOpenDetail)
                        // 已办 uses the same key and content-type helpers as 待办, applied to the done
                        // list.
                        items(list.size, key = TodoTaskKeyLambda(taskIdKey, list), contentType = TodoTaskContentTypeLambda(TodoTaskNullLambda, list)) { i ->
                            content(this, i)
                        }
                    }
                    "我的" -> {
                        val list = mine.value
                        // MineItemContent receives cancelTarget, which lets a card's cancel action
                        // set the target and open the cancel dialog further down.
                        val content = MineItemContent(list, onOpenDetail, cancelTarget)
                        items(list.size, key = MineItemKeyLambda(MineItemId, list), contentType = MineItemContentTypeLambda(MineItemNullLambda, list)) { i ->
                            content(this, i)
                        }
                    }
                    else -> {
                        val list = copies.value
                        val content = CopyItemContent(list, onOpenDetail)
                        items(list.size, key = CopyItemKeyLambda(CopyItemId, list), contentType = CopyItemContentTypeLambda(CopyItemNullLambda, list)) { i ->
                            content(this, i)
                        }
                    }
                }
            }
        }
    }

    // On a successful start, the dialog closes first and then every list reloads.
    if (showStart.value) {
        StartShoudanDialog(
            onDismiss = { showStart.value = false },
            onStarted = {
                showStart.value = false
                reloadWorkOrdersList(scope, loading, todos, mine, done, copies, error)
            },
        )
    }
    // The dialog shows while cancelTarget is non-null. Confirming hands cancelWorkOrder the
    // target, the reason and all list holders, and dismissing only clears the target.
    cancelTarget.value?.let { target ->
        CancelProcessDialog(
            onConfirm = { reason ->
                scope.launch { cancelWorkOrder(target, reason, context, cancelTarget, scope, loading, todos, mine, done, copies, error) }
            },
            onDismiss = { cancelTarget.value = null },
        )
    }
}

/**
 * Runs the four fetches one after another and assigns each list as soon as it arrives. If a later
 * fetch throws, the earlier lists are already updated, the later ones keep their old values, and
 * the message is shown. loading is always reset in finally.
 */
internal fun reloadWorkOrdersList(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    todos: MutableState<List<BpmTaskItem>>,
    mine: MutableState<List<BpmProcessInstanceItem>>,
    done: MutableState<List<BpmTaskItem>>,
    copies: MutableState<List<BpmCopyItem>>,
    error: MutableState<String?>,
) {
    scope.launch {
        loading.value = true
        try {
            val client = LaokApiClient.shared
            todos.value = client.fetchTodoTasks()
            done.value = client.fetchDoneTasks()
            mine.value = client.fetchMyProcesses()
            copies.value = client.fetchCopies()
            error.value = null
        } catch (e: Exception) {
            error.value = e.message
        } finally {
            loading.value = false
        }
    }
}

@Composable
private fun WorkOrderCard(title: String, lines: List<String>, status: String, statusColor: Color, onClick: () -> Unit, action: (@Composable () -> Unit)? = null) {
    // The outer padding separates the cards. The background and click area both sit inside it with
    // rounded corners, and the inner 16dp padding comes last.
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)
            .background(LaokPalette.surface, RoundedCornerShape(LaokPalette.radiusMd))
            .clickable(onClick = onClick).padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = LaokPalette.textPrimary, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
            Text(status, color = statusColor, style = MaterialTheme.typography.labelSmall)
        }
        // Blank lines are filtered out, so callers can pass orEmpty() for any missing field
        // without leaving gaps.
        lines.filter { it.isNotBlank() }.forEach { Text(it, color = LaokPalette.textSecondary, style = MaterialTheme.typography.bodySmall) }
        // The optional slot is drawn below the text lines. MineProcessCard uses it for its cancel
        // button.
        action?.invoke()
    }
}

/** A task row: its node, the product and who started it; the whole card opens the detail. */
@Composable
internal fun TodoTaskCard(item: BpmTaskItem, statusLabel: String = "待办", statusColor: Color = LaokPalette.priceRed, onApprove: () -> Unit) {
    // The process instance's form variables are preferred, and the task's own variables are used
    // only when the process instance is null.
    val vars = item.processInstance?.formVariables ?: item.formVariables
    WorkOrderCard(
        title = item.processInstance?.name ?: item.name.orEmpty(),
        lines = listOf(
            "当前环节：${item.name.orEmpty()}",
            vars.bpmProductName()?.let { "商品：$it" }.orEmpty(),
            item.processInstance?.startUser?.nickname?.let { "发起人：$it" }.orEmpty(),
            item.createTime.asDisplay(),
        ),
        status = statusLabel,
        statusColor = statusColor,
        onClick = onApprove,
    )
}

@Composable
internal fun MineProcessCard(item: BpmProcessInstanceItem, onOpen: () -> Unit, onCancel: (() -> Unit)?) {
    // A process without a name shows its id as the title.
    WorkOrderCard(
        title = item.name ?: item.id,
        lines = listOf(item.formVariables.bpmProductName()?.let { "商品：$it" }.orEmpty(), item.startTime.asDisplay()),
        status = bpmProcessStatusLabel(item.status),
        statusColor = Color(bpmProcessStatusColor(item.status)),
        onClick = onOpen,
        action = onCancel?.let { cancel -> { TextButton(onClick = cancel) { Text("取消流程", color = LaokPalette.priceRed) } } },
    )
}

@Composable
internal fun CopyCard(item: BpmCopyItem, onOpen: () -> Unit) {
    WorkOrderCard(
        title = item.processInstanceName ?: item.processInstanceId.orEmpty(),
        lines = listOf(
            item.activityName?.let { "抄送环节：$it" }.orEmpty(),
            item.createUser?.nickname?.let { "抄送人：$it" }.orEmpty(),
            item.reason.orEmpty(),
            item.createTime.asDisplay(),
        ),
        status = "抄送",
        statusColor = LaokPalette.gold,
        onClick = onOpen,
    )
}

/** 发起守单：商品（必选）、客户、备注、照片。 */
@Composable
private fun StartShoudanDialog(onDismiss: () -> Unit, onStarted: () -> Unit) {
    // All form state is remembered inside the dialog, so it starts empty each time the dialog
    // opens.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val products = remember { mutableStateOf<List<ProductItem>>(emptyList()) }
    val customers = remember { mutableStateOf<List<CrmCustomerItem>>(emptyList()) }
    val productId = remember { mutableStateOf<Long?>(null) }
    val customerId = remember { mutableStateOf<Long?>(null) }
    // A name typed by hand is kept apart from customerId. Both the selection handler and the text
    // handler receive these two holders so they can keep them in step.
    val customerNameManual = remember { mutableStateOf("") }
    val remark = remember { mutableStateOf("") }
    val photos = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val formError = remember { mutableStateOf<String?>(null) }
    val starting = remember { mutableStateOf(false) }
    val pickPhotos = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { photos.value = it }

    // Products load first and customers second. A failure in either leaves its list empty and
    // shows no message.
    LaunchedEffect(Unit) {
        runCatching { LaokApiClient.shared.fetchProducts() }.onSuccess { products.value = it }
        runCatching { LaokApiClient.shared.fetchCrmCustomers() }.onSuccess { customers.value = it }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("发起守单") },
        text = {
            Column {
                ProductDropdown(
                    "商品",
                    products.value.mapNotNull { p -> p.id.toLongOrNull()?.let { it to p.name } },
                    productId.value,
                    ProductIdSetter(productId),
                )
                IdNameDropdown(
                    "客户",
                    customers.value.map { IdName(it.id, it.name.orEmpty()) },
                    customerId.value,
                    StartShoudanDialogCustomerSelected(customerId, customers, customerNameManual),
                )
                OutlinedTextField(
                    value = customerNameManual.value,
                    onValueChange = StartShoudanDialogCustomerNameChanged(customerNameManual, customerId),
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("客户姓名") },
                )
                OutlinedTextField(
                    value = remark.value,
                    onValueChange = StartShoudanDialogRemarkChanged(remark),
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    label = { Text("备注") },
                )
                val photoLabel = StartShoudanDialogPhotoCountLabel(photos)
                TextButton(onClick = StartShoudanDialogPickPhotos(pickPhotos)) { photoLabel(this) }
                formError.value?.let { Text(it, color = LaokPalette.priceRed) }
            }
        },
        confirmButton = {
            TextButton(
                enabled = !starting.value,
                onClick = StartShoudanDialogAction(
                    scope, productId, formError, products, { starting.value = it }, context, onStarted, {},
                    photos, customerId, customerNameManual, remark,
                ),
            ) { StartShoudanDialogLabel(starting.value) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

/** 取消我发起的流程：填写取消理由。 */
@Composable
private fun CancelProcessDialog(onConfirm: (String) -> Unit, onDismiss: () -> Unit) {
    // The reason is remembered inside the dialog, so each new cancel target starts with an empty
    // field.
    val reason = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("取消流程") },
        text = {
            OutlinedTextField(
                value = cancelProcessDialogReason(reason),
                onValueChange = CancelProcessReasonChange(reason),
                modifier = Modifier.fillMaxWidth(),
                label = { Text("取消理由") },
            )
        },
        confirmButton = { TextButton(onClick = ConfirmCancelProcessAction(onConfirm, reason)) { Text("确认取消", color = LaokPalette.priceRed) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("返回") } },
    )
}

/**
 * This is a plain read of the reason holder. The setter below is its matching plain write.
 */
internal fun cancelProcessDialogReason(reason: MutableState<String>) = reason.value
internal fun setCancelProcessDialogReason(reason: MutableState<String>, v: String) { reason.value = v }
