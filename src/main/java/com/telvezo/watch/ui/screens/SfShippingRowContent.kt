/*
 * Composable form for shipping one shipment. The text field edits the shared tracking number,
 * Cancel closes the form, and Confirm submits the number in a coroutine on the given scope. All
 * state is passed in as MutableState, so the caller controls visibility through shipTarget and
 * shares loading, items and error with reloadSfShipping.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.ShipmentItem
import com.telvezo.watch.network.shipOrder
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun SfShippingRowContent(
    target: ShipmentItem,
    scope: CoroutineScope,
    shipTarget: MutableState<ShipmentItem?>,
    trackingNo: MutableState<String>,
    loading: MutableState<Boolean>,
    items: MutableState<List<ShipmentItem>>,
    error: MutableState<String?>,
) {
    Text("填写运单号发货", style = MaterialTheme.typography.titleSmall)
    OutlinedTextField(
        value = trackingNo.value,
        onValueChange = { trackingNo.value = it },
        label = { Text("顺丰运单号") },
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Cancel clears both pieces of form state, so the next shipment opened starts with an
        // empty field.
        TextButton(
            onClick = {
                shipTarget.value = null
                trackingNo.value = ""
            },
            modifier = Modifier.weight(1f),
        ) { Text("取消") }
        Button(
            onClick = {
                scope.launch {
                    try {
                        // Whitespace is trimmed before sending, so " 1234 " goes out as "1234".
                        // The value is read when the coroutine runs, not at click time.
                        LaokApiClient.shared.shipOrder(trackingNo.value.trim(), target.id)
                        // Form state is reset only after shipOrder returns, so a call that throws
                        // leaves the form and typed number in place for another try.
                        shipTarget.value = null
                        trackingNo.value = ""
                        reloadSfShipping(scope, loading, items, error)
                    } catch (e: Exception) {
                        error.value = e.message
                    }
                }
            },
            enabled = trackingNo.value.isNotBlank(),
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(LaokPalette.radiusMd),
            colors = goldButtonColors(),
        ) { Text("确认") }
    }
}
