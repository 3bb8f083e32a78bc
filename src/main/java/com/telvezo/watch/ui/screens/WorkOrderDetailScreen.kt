package com.telvezo.watch.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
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
import com.telvezo.watch.network.BpmApprovalDetail
import com.telvezo.watch.network.BpmReturnNode
import com.telvezo.watch.network.BpmTaskDetail
import com.telvezo.watch.network.IdName
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.asDisplay
import com.telvezo.watch.network.bpmProcessStatusColor
import com.telvezo.watch.network.bpmProcessStatusLabel
import com.telvezo.watch.network.bpmProductName
import com.telvezo.watch.network.bpmTaskStatusLabel
import com.telvezo.watch.network.bpmVar
import com.telvezo.watch.network.listReturnNodes
import com.telvezo.watch.network.listTasksByProcessInstanceId
import com.telvezo.watch.ui.components.IdNameDropdown
import com.telvezo.watch.ui.components.ProductThumb
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * The when is used as an expression, so it must stay exhaustive, and any new OverflowAction value
 * needs a label here. The same text is used for the menu items and for the dialog title.
 */
private fun OverflowAction.label() = when (this) {
    OverflowAction.Transfer -> "转派"
    OverflowAction.Delegate -> "委派"
    OverflowAction.Return -> "退回"
    OverflowAction.Copy -> "抄送"
    OverflowAction.Urge -> "催办"
}

/** 工单详情：流程、节点、任务；我的待办可通过、驳回，及转派、委派、退回、抄送、催办。 */
@Composable
fun WorkOrderDetailScreen(processInstanceId: String, taskId: String?, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts true so the very first frame shows "加载中…" before the LaunchedEffect has had a chance
    // to run.
    val loading = remember { mutableStateOf(true) }
    val detail = remember { mutableStateOf<BpmApprovalDetail?>(null) }
    val tasks = remember { mutableStateOf<List<BpmTaskDetail>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    // Disables both 通过 and 驳回 while true. It is passed to submitApproval and submitRejection
    // together with the other holders.
    val submitting = remember { mutableStateOf(false) }
    // Each pick replaces the whole list instead of appending to it. GetMultipleContents returns an
    // empty list when the picker is cancelled, so cancelling also clears earlier picks.
    val approvePhotos = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val reason = remember { mutableStateOf("") }
    val menuExpanded = remember { mutableStateOf(false) }
    // A non-null value shows TaskActionDialog for that action. Setting it back to null hides the
    // dialog.
    val overflowAction = remember { mutableStateOf<OverflowAction?>(null) }
    val pickPhotos = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { approvePhotos.value = it }

    // The effect is keyed on processInstanceId alone, so a change of taskId by itself does not
    // trigger a reload. The effect only launches work on scope and returns at once, and that work
    // is cancelled with scope when the screen leaves composition.
    LaunchedEffect(processInstanceId) { reloadWorkOrderDetail(scope, processInstanceId, taskId, loading, detail, tasks, error) }

    // Copying the values into local vals lets the null checks below smart-cast d and p.
    val d = detail.value
    val p = d?.processInstance
    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray).verticalScroll(rememberScrollState())) {
        Row(
            Modifier.fillMaxWidth().background(LaokPalette.surface).padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onBack) { Text("返回", color = LaokPalette.gold) }
            Text(p?.name ?: "工单详情", color = LaokPalette.textPrimary, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            // With no detail loaded yet, both helpers receive a null status.
            Text(bpmProcessStatusLabel(d?.status), color = Color(bpmProcessStatusColor(d?.status)))
        }
        HorizontalDivider(color = LaokPalette.divider)
        // A failed reload keeps the previous detail, so the error text appears above the old
        // content rather than replacing it.
        error.value?.let { Text(it, color = LaokPalette.priceRed, modifier = Modifier.padding(12.dp)) }
        // The loading text shows only while no detail exists yet. On a reload the earlier sections
        // stay on screen instead of flashing away.
        if (loading.value && d == null) Text("加载中…", color = LaokPalette.textSecondary, modifier = Modifier.padding(16.dp))
        if (p != null) {
            DetailSection("流程") {
                val vars = p.formVariables
                // listOfNotNull drops every missing field, and a blank display string for
                // startTime is turned into null so it is dropped too.
                listOfNotNull(
                    vars.bpmProductName()?.let { "商品：$it" },
                    vars.bpmVar("customerName")?.let { "客户：$it" },
                    vars.bpmVar("remark")?.let { "备注：$it" },
                    p.startUser?.nickname?.let { "发起人：$it" },
                    p.startTime.asDisplay().takeIf { it.isNotBlank() }?.let { "发起时间：$it" },
                ).forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
                // startPhotos holds a JSON array string that is read element by element into
                // strings. For example, ["a.jpg","b.jpg"] gives two thumbnails. Any parse failure
                // becomes null through runCatching and then an empty list, so PhotoRow draws
                // nothing.
                PhotoRow(vars.bpmVar("startPhotos")?.let { raw -> runCatching { JSONArray(raw).let { a -> List(a.length()) { a.getString(it) } } }.getOrNull() }.orEmpty())
            }
        }
        if (d != null && d.activityNodes.isNotEmpty()) {
            DetailSection("节点") {
                d.activityNodes.forEach { n ->
                    val who = n.tasks.orEmpty().mapNotNull { it.assigneeUser?.nickname }.distinct().joinToString("、")
                    Text("${n.name.orEmpty()} · $who ${bpmTaskStatusLabel(n.status)}", style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        if (tasks.value.isNotEmpty()) {
            DetailSection("任务") {
                tasks.value.forEach { t ->
                    Text(
                        listOfNotNull(t.name, t.assigneeUser?.nickname, bpmTaskStatusLabel(t.status), t.reason, t.endTime?.asDisplay()).joinToString(" · "),
                        style = MaterialTheme.typography.bodySmall,
                    )
                    PhotoRow(t.attachments.orEmpty())
                }
            }
        }
        val todo = d?.todoTask
        val todoId = todo?.id
        if (todoId != null) {
            DetailSection("办理：${todo.name.orEmpty()}") {
                OutlinedTextField(value = reason.value, onValueChange = ReasonSetter(reason), modifier = Modifier.fillMaxWidth(), label = { Text("审批意见") })
                TextButton(onClick = { pickPhotos.launch("image/*") }) { Text("添加照片（${approvePhotos.value.size}）", color = LaokPalette.gold) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // 整备 (preparation) needs at least one photo before it can pass.
                    val requireAttach = todo.name.orEmpty().contains("整备")
                    TextButton(enabled = !submitting.value, onClick = {
                        scope.launch {
                            submitApproval(context, requireAttach, todoId, submitting, approvePhotos, error, reason, scope,
                                processInstanceId, taskId ?: todoId, loading, detail, tasks)
                        }
                    }) { Text("通过", color = LaokPalette.gold) }
                    TextButton(enabled = !submitting.value, onClick = {
                        scope.launch {
                            submitRejection(context, todoId, submitting, approvePhotos, reason, scope,
                                processInstanceId, taskId ?: todoId, loading, detail, tasks, error)
                        }
                    }) { Text("驳回", color = LaokPalette.priceRed) }
                    // The Box anchors the DropdownMenu to the "更多" button so the menu opens next
                    // to it.
                    Box {
                        TextButton(onClick = { menuExpanded.value = true }) { Text("更多", color = LaokPalette.textSecondary) }
                        DropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
                            // Each item's click handler is built from menuExpanded and
                            // overflowAction, which are the two states that close the menu and
                            // select the dialog.
                            DropdownMenuItem(text = { Text(OverflowAction.Transfer.label()) }, onClick = TransferOverflowAction(menuExpanded, overflowAction))
                            DropdownMenuItem(text = { Text(OverflowAction.Delegate.label()) }, onClick = DelegateOverflowAction(menuExpanded, overflowAction))
                            DropdownMenuItem(text = { Text(OverflowAction.Return.label()) }, onClick = ReturnOverflowAction(menuExpanded, overflowAction))
                            DropdownMenuItem(text = { Text(OverflowAction.Copy.label()) }, onClick = CopyOverflowAction(menuExpanded, overflowAction))
                            DropdownMenuItem(text = { Text(OverflowAction.Urge.label()) }, onClick = UrgeOverflowAction(menuExpanded, overflowAction))
                        }
                    }
                }
            }
            overflowAction.value?.let { action ->
                TaskActionDialog(action, todoId, onDismiss = { overflowAction.value = null }, onDone = {
                    overflowAction.value = null
                    reloadWorkOrderDetail(scope, processInstanceId, taskId, loading, detail, tasks, error)
                })
            }
        }
    }
}

@Composable
private fun DetailSection(title: String, content: @Composable () -> Unit) {
    // Modifiers apply in order. The top padding sits outside the surface background and leaves a
    // gray gap between sections, while the 16dp padding sits inside the background.
    Column(Modifier.fillMaxWidth().padding(top = 8.dp).background(LaokPalette.surface).padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(title, color = LaokPalette.textPrimary, style = MaterialTheme.typography.titleSmall)
        content()
    }
}

@Composable
private fun PhotoRow(urls: List<String>) {
    // Returning early for an empty list avoids composing an empty scrolling row.
    if (urls.isEmpty()) return
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        urls.forEach { ProductThumb(it, size = 64.dp) }
    }
}

/** 转派、委派、抄送选人，退回选节点；催办不调用接口。 */
@Composable
private fun TaskActionDialog(action: OverflowAction, taskId: String, onDismiss: () -> Unit, onDone: () -> Unit) {
    // The reason and selection states are remembered inside the dialog, so they start fresh each
    // time the dialog enters composition.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val submitting = remember { mutableStateOf(false) }
    // Holds the chosen person for 转派, 委派 and 抄送. The 退回 action uses selectedReturnKey instead.
    val selectedUserId = remember { mutableStateOf<Long?>(null) }
    val reason = remember { mutableStateOf("") }
    val selectedReturnKey = remember { mutableStateOf<String?>(null) }
    val formError = remember { mutableStateOf<String?>(null) }
    val users = remember { mutableStateOf<List<IdName>>(emptyList()) }
    val returnNodes = remember { mutableStateOf<List<BpmReturnNode>>(emptyList()) }

    // Return loads the nodes that can be returned to, Urge loads nothing, and every other action
    // loads the staff list. A failed call is swallowed, so the dropdown simply stays empty.
    LaunchedEffect(action) {
        if (action == OverflowAction.Return) {
            runCatching { LaokApiClient.shared.listReturnNodes(taskId) }.onSuccess { returnNodes.value = it }
        } else if (action != OverflowAction.Urge) {
            runCatching { LaokApiClient.shared.fetchMeta().staffUsers }.onSuccess { users.value = it }
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(action.label()) },
        text = {
            Column {
                when (action) {
                    // IdNameDropdown takes Long ids, so each node's taskDefinitionKey is turned
                    // into one through hashCode. The current selection goes through the same
                    // hashCode so that it matches. Nodes without a key are dropped, and a node
                    // without a name shows its key instead.
                    OverflowAction.Return -> IdNameDropdown(
                        "退回节点",
                        returnNodes.value.mapNotNull { n -> n.taskDefinitionKey?.let { IdName(it.hashCode().toLong(), n.name ?: it) } },
                        selectedReturnKey.value?.hashCode()?.toLong(),
                        TaskActionDialogReturnNodeSelected(returnNodes, selectedReturnKey),
                    )
                    // Urge shows no picker, only the reason field below it.
                    OverflowAction.Urge -> Unit
                    else -> IdNameDropdown("人员", users.value, selectedUserId.value, SelectedUserIdSetter(selectedUserId))
                }
                // One reason field is shared by every action, including Urge.
                OutlinedTextField(value = reason.value, onValueChange = ReasonSetter(reason), modifier = Modifier.fillMaxWidth(), label = { Text("理由") })
                formError.value?.let { Text(it, color = LaokPalette.priceRed) }
            }
        },
        confirmButton = {
            val label = TaskActionDialogConfirmLabel(submitting)
            TextButton(
                enabled = !submitting.value,
                onClick = TaskActionDialogSubmit(scope, action, taskId, context, onDone, {}, submitting, selectedUserId, reason, selectedReturnKey, formError),
            ) { label(this) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

/**
 * Launches on the caller's scope, so click handlers and effects can call it without suspending. It
 * sets loading, fetches the detail and then the task list, and writes both only after both fetches
 * succeed.
 */
internal fun reloadWorkOrderDetail(
    scope: CoroutineScope,
    processInstanceId: String,
    taskId: String?,
    loading: MutableState<Boolean>,
    detail: MutableState<BpmApprovalDetail?>,
    tasks: MutableState<List<BpmTaskDetail>>,
    error: MutableState<String?>,
) {
    scope.launch {
        loading.value = true
        try {
            // Both are fetched before either is shown, so the page doesn't jump when the tasks arrive.
            val d = LaokApiClient.shared.fetchApprovalDetail(processInstanceId, taskId)
            // If the task-list call throws, the detail fetched just before it is discarded as
            // well, and the page keeps its previous data.
            tasks.value = LaokApiClient.shared.listTasksByProcessInstanceId(processInstanceId)
            detail.value = d
            error.value = null
        } catch (e: Exception) {
            // The previous detail and tasks stay in place, and only the message changes.
            error.value = e.message
        } finally {
            // Runs on success and on failure alike, so the loading flag never stays stuck at true.
            loading.value = false
        }
    }
}
