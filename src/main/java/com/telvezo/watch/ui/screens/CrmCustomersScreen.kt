package com.telvezo.watch.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.CrmCustomerItem
import com.telvezo.watch.network.CrmFollowUpItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.asDisplay
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.components.ProductThumb
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** CRM 客户：列表与新建；点开客户看跟进记录并添加跟进。 */
@Composable
fun CrmCustomersScreen() {
    var detail by remember { mutableStateOf<CrmCustomerItem?>(null) }
    val open = detail
    if (open == null) {
        CrmCustomersList(onOpenDetail = { detail = it })
    } else {
        CrmCustomerDetail(open, onBack = { detail = null })
    }
}

@Composable
private fun CrmCustomersList(onOpenDetail: (CrmCustomerItem) -> Unit) {
    val customers = remember { mutableStateOf<List<CrmCustomerItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val showCreate = remember { mutableStateOf(false) }
    val name = remember { mutableStateOf("") }
    val mobile = remember { mutableStateOf("") }
    val wechat = remember { mutableStateOf("") }
    val remark = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    LaunchedEffect(Unit) { reloadCrmCustomersList(scope, loading, customers, error) }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        WhCreateHeader("客户跟进", showCreate, "新建客户")
        if (showCreate.value) {
            Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
                OutlinedTextField(value = name.value, onValueChange = { name.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("客户名称") })
                OutlinedTextField(value = mobile.value, onValueChange = { mobile.value = it }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("手机号") })
                OutlinedTextField(value = wechat.value, onValueChange = { wechat.value = it }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("微信") })
                OutlinedTextField(value = remark.value, onValueChange = { remark.value = it }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("备注") })
                Button(
                    onClick = { scope.launch { submitCrmCustomer(name, mobile, wechat, remark, showCreate, scope, loading, customers, error) } },
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    shape = RoundedCornerShape(LaokPalette.radiusMd),
                    colors = ButtonDefaults.buttonColors(containerColor = LaokPalette.goldSolid, contentColor = Color.White),
                ) { Text("保存客户") }
            }
            HorizontalDivider(color = LaokPalette.divider)
        }
        error.value?.let { Text(it, color = LaokPalette.priceRed, modifier = Modifier.padding(12.dp)) }
        val list = customers.value
        if (loading.value && list.isEmpty()) {
            EmptyState("加载中…")
        } else if (list.isEmpty()) {
            EmptyState("暂无客户~")
        } else {
            LazyColumn(Modifier.background(LaokPalette.bgGray)) {
                val rowContent = CrmCustomerItemContent(list, onOpenDetail)
                items(
                    count = list.size,
                    key = CrmCustomerKeyAt(CrmCustomerIdKey, list),
                    contentType = CrmCustomerContentTypeAt(CrmCustomerDefaultContentType, list),
                ) { i -> rowContent(this, i) }
            }
        }
    }
}

@Composable
internal fun CustomerCard(item: CrmCustomerItem, onOpenDetail: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)
            .background(LaokPalette.surface, RoundedCornerShape(LaokPalette.radiusMd))
            .clickable(onClick = onOpenDetail).padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(item.name ?: "#${item.id}", color = LaokPalette.textPrimary, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
            Text(if (item.followUpStatus == true) "已跟进" else "未跟进", color = LaokPalette.gold, style = MaterialTheme.typography.labelSmall)
        }
        val contact = listOfNotNull(item.mobile, item.wechat?.let { "微信 $it" }, item.ownerUserName?.let { "负责人 $it" })
        if (contact.isNotEmpty()) Text(contact.joinToString(" · "), color = LaokPalette.textSecondary, style = MaterialTheme.typography.bodySmall)
        item.contactLastContent?.let { Text("最近跟进：$it", color = LaokPalette.textSecondary, style = MaterialTheme.typography.bodySmall) }
    }
}

@Composable
private fun CrmCustomerDetail(customer: CrmCustomerItem, onBack: () -> Unit) {
    val context = LocalContext.current
    val follows = remember { mutableStateOf<List<CrmFollowUpItem>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    val showFollow = remember { mutableStateOf(false) }
    val content = remember { mutableStateOf("") }
    val followPhotos = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val uploading = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The system picker answers with the picked photos; a cancelled pick gives an empty list.
    val pickPhotos = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) {
        setCrmCustomerDetailFollowPhotos(followPhotos, it)
    }

    LaunchedEffect(customer.id) { reloadCrmCustomerDetail(scope, customer, follows) }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        Row(
            Modifier.fillMaxWidth().background(LaokPalette.surface).padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onBack) { Text("返回", color = LaokPalette.gold) }
            Text(customer.name ?: "#${customer.id}", color = LaokPalette.textPrimary, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            TextButton(onClick = { showFollow.value = !showFollow.value }) {
                Text(if (showFollow.value) "取消" else "添加跟进", color = LaokPalette.gold)
            }
        }
        HorizontalDivider(color = LaokPalette.divider)
        if (showFollow.value) {
            Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
                OutlinedTextField(value = content.value, onValueChange = { content.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("跟进内容") })
                TextButton(onClick = { pickPhotos.launch("image/*") }) {
                    Text("添加照片（${followPhotos.value.size}）", color = LaokPalette.gold)
                }
                Button(
                    onClick = { scope.launch { submitCrmFollowUp(context, customer, uploading, followPhotos, content, showFollow, scope, follows, error) } },
                    enabled = !uploading.value,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(LaokPalette.radiusMd),
                    colors = ButtonDefaults.buttonColors(containerColor = LaokPalette.goldSolid, contentColor = Color.White),
                ) { Text(if (uploading.value) "提交中…" else "保存跟进") }
            }
            HorizontalDivider(color = LaokPalette.divider)
        }
        error.value?.let { Text(it, color = LaokPalette.priceRed, modifier = Modifier.padding(12.dp)) }
        val list = follows.value
        if (list.isEmpty()) {
            EmptyState("暂无跟进记录~")
        } else {
            LazyColumn(Modifier.background(LaokPalette.bgGray)) {
                items(list.size, key = { CrmFollowUpIdKey(list[it]) }) { i -> FollowUpItemContent(list, i) }
            }
        }
    }
}

@Composable
internal fun FollowCard(followUp: CrmFollowUpItem) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)
            .background(LaokPalette.surface, RoundedCornerShape(LaokPalette.radiusMd)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(followUp.content.orEmpty(), color = LaokPalette.textPrimary, style = MaterialTheme.typography.bodyMedium)
        Text(
            listOfNotNull(followUp.creator, followUp.createTime?.asDisplay()).joinToString(" · "),
            color = LaokPalette.textSecondary,
            style = MaterialTheme.typography.labelSmall,
        )
        followUp.nextTime?.let { Text("下次跟进：${it.asDisplay()}", color = LaokPalette.textSecondary, style = MaterialTheme.typography.labelSmall) }
        val pics = followUp.picUrls.orEmpty()
        if (pics.isNotEmpty()) {
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                pics.forEach { ProductThumb(it, size = 64.dp) }
            }
        }
    }
}

internal fun reloadCrmCustomersList(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    customers: MutableState<List<CrmCustomerItem>>,
    error: MutableState<String?>,
) {
    loadList(scope, loading, customers, error) { LaokApiClient.shared.fetchCrmCustomers() }
}

/** Reloads the customer's follow-ups; a failed load keeps the ones shown. */
internal fun reloadCrmCustomerDetail(scope: CoroutineScope, customer: CrmCustomerItem, follows: MutableState<List<CrmFollowUpItem>>) {
    scope.launch {
        runCatching { LaokApiClient.shared.fetchFollowUps(customer.id) }.onSuccess { follows.value = it }
    }
}

internal fun crmCustomersListName(name: MutableState<String>) = name.value
internal fun crmCustomersListMobile(mobile: MutableState<String>) = mobile.value
internal fun crmCustomersListWechat(wechat: MutableState<String>) = wechat.value
internal fun crmCustomersListRemark(remark: MutableState<String>) = remark.value
internal fun setCrmCustomersListName(name: MutableState<String>, v: String) { name.value = v }
internal fun setCrmCustomersListMobile(mobile: MutableState<String>, v: String) { mobile.value = v }
internal fun setCrmCustomersListWechat(wechat: MutableState<String>, v: String) { wechat.value = v }
internal fun setCrmCustomersListRemark(remark: MutableState<String>, v: String) { remark.value = v }
internal fun setCrmCustomersListShowCreate(showCreate: MutableState<Boolean>, v: Boolean) { showCreate.value = v }
internal fun setCrmCustomersListError(error: MutableState<String?>, v: String?) { error.value = v }

internal fun crmCustomerDetailFollowPhotos(followPhotos: MutableState<List<Uri>>) = followPhotos.value
internal fun crmCustomerDetailContent(content: MutableState<String>) = content.value
internal fun setCrmCustomerDetailFollowPhotos(followPhotos: MutableState<List<Uri>>, v: List<Uri>) { followPhotos.value = v }
internal fun setCrmCustomerDetailContent(content: MutableState<String>, v: String) { content.value = v }
internal fun setCrmCustomerDetailShowFollow(showFollow: MutableState<Boolean>, v: Boolean) { showFollow.value = v }
internal fun setCrmCustomerDetailUploading(uploading: MutableState<Boolean>, v: Boolean) { uploading.value = v }
internal fun setCrmCustomerDetailError(error: MutableState<String?>, v: String?) { error.value = v }
