/*
 * Shows the SF shipment list with a create form, a panel for shipping by tracking number, and a
 * read-only detail dialog. All screen state lives in remembered MutableState holders. The helper
 * builders and actions get these same holders, so they read and write the list, loading flag and
 * error that the screen draws. The first composition calls reloadSfShipping, which goes through
 * loadList with clearOnError, so a failed load leaves an empty list and a red message.
 * goldButtonColors gives the gold filled button style that ShopShareScreen also uses.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.ShipmentItem
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope

/** 顺丰发货：运单列表、新建运单、填写运单号发货。 */
@Composable
fun SfShippingScreen() {
    // The shown shipments; each load replaces the whole list, and the empty-state branches below
    // read it.
    val items = remember { mutableStateOf<List<ShipmentItem>>(emptyList()) }
    // Starts true so the first frame shows the loading placeholder rather than the empty message.
    val loading = remember { mutableStateOf(true) }
    // Null hides the red error line; loadList clears it on success and sets it on failure.
    val error = remember { mutableStateOf<String?>(null) }
    // True shows the create form; the header button in WhCreateHeader flips it.
    val showCreate = remember { mutableStateOf(false) }
    // The create-form fields are held here, so typed text survives hiding and reopening the form
    // while the screen stays composed.
    val productName = remember { mutableStateOf("") }
    val receiverName = remember { mutableStateOf("") }
    val receiverPhone = remember { mutableStateOf("") }
    val receiverAddress = remember { mutableStateOf("") }
    // Non-null opens the detail dialog for that shipment; both close paths receive this state
    // through ClearDetailTargetAction.
    val detailTarget = remember { mutableStateOf<ShipmentItem?>(null) }
    // Non-null shows the ship panel for that shipment; trackingNo holds the number being typed.
    val shipTarget = remember { mutableStateOf<ShipmentItem?>(null) }
    val trackingNo = remember { mutableStateOf("") }
    // Tied to this composition, so loads launched in it are cancelled when the screen leaves.
    val scope = rememberCoroutineScope()

    // The Unit key runs this once per entry; reloadSfShipping only launches in scope, so the
    // effect ends at once.
    LaunchedEffect(Unit) { reloadSfShipping(scope, loading, items, error) }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        // The header's button alone opens and closes the form below.
        WhCreateHeader("顺丰发货", showCreate, "新建运单")
        if (showCreate.value) {
            Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
                // ShippingFormContent returns a composable lambda that the trailing () calls at
                // once; it receives the list, loading and error states along with the form fields.
                ShippingFormContent(productName, receiverName, receiverPhone, receiverAddress, scope, showCreate, loading, items, error)()
            }
            HorizontalDivider(color = LaokPalette.divider)
        }
        // The ship panel appears above the list for whichever shipment shipTarget holds, not in a
        // dialog.
        shipTarget.value?.let { target ->
            Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
                SfShippingRowContent(target, scope, shipTarget, trackingNo, loading, items, error)
            }
            HorizontalDivider(color = LaokPalette.divider)
        }
        error.value?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        when {
            // The placeholder shows only while the list is empty, so a reload with rows already
            // shown keeps them on screen.
            loading.value && items.value.isEmpty() -> EmptyState("加载中…")
            // Reached after a load that returned no rows, or after a failure cleared them; in that
            // case the error text above also shows.
            items.value.isEmpty() -> EmptyState("暂无运单~")
            else -> LazyColumn(
                Modifier.background(LaokPalette.surface),
                content = SfShippingItemsBuilder(items, detailTarget, shipTarget, trackingNo),
            )
        }
    }

    // Drawn after the Column so the dialog covers the whole screen; its text uses the captured
    // shipment s.
    detailTarget.value?.let { s ->
        AlertDialog(
            onDismissRequest = ClearDetailTargetAction(detailTarget),
            confirmButton = { TextButton(onClick = ClearDetailTargetAction(detailTarget)) { Text("关闭") } },
            title = { Text(s.productName ?: "—") },
            text = {
                Column {
                    // Any status other than 1, null included, reads as 待发货.
                    Text("状态 ${if (s.status == 1) "已发货" else "待发货"}")
                    // A null carrier shows SF, and a blank tracking number shows a dash, the same
                    // as a null one.
                    Text("承运 ${s.carrier ?: "SF"} · 运单号 ${s.trackingNo?.takeIf { it.isNotBlank() } ?: "—"}")
                    // A null phone leaves nothing after the name, unlike the other fields, which
                    // show a dash.
                    Text("收件人 ${s.receiverName ?: "—"} ${s.receiverPhone.orEmpty()}")
                    Text("地址 ${s.receiverAddress ?: "—"}")
                }
            },
        )
    }
}

/** Loads the shipments; a failure clears the list and shows its message. */
internal fun reloadSfShipping(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    items: MutableState<List<ShipmentItem>>,
    error: MutableState<String?>,
) {
    // With clearOnError the list is emptied on failure; no key is passed, so every reply is
    // applied.
    loadList(scope, loading, items, error, clearOnError = true) { LaokApiClient.shared.fetchShipments() }
}

/** The gold button of the store tool screens. */
@Composable
internal fun goldButtonColors() = ButtonDefaults.buttonColors(containerColor = LaokPalette.goldSolid, contentColor = Color.White)
