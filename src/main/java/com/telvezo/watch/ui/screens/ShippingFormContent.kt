/*
 * Renders the create-shipment form as four outlined text fields and a submit button. They are
 * emitted straight into the caller's layout scope, with no container of their own. Each field
 * shows its MutableState and writes edits back through a small handler class. The button passes
 * all nine states to SubmitShipmentAction, which launches the create request on the given scope.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.ShipmentItem
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope

internal class ShippingFormContent(
    private val productName: MutableState<String>,
    private val receiverName: MutableState<String>,
    private val receiverPhone: MutableState<String>,
    private val receiverAddress: MutableState<String>,
    private val scope: CoroutineScope,
    private val showCreate: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val items: MutableState<List<ShipmentItem>>,
    private val error: MutableState<String?>,
) {
    @Composable
    operator fun invoke() {
        OutlinedTextField(
            value = productName.value,
            onValueChange = remember { ProductNameChangeHandler(productName) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("상품명") },
        )

        OutlinedTextField(
            value = receiverName.value,
            onValueChange = remember { ReceiverNameChangeHandler(receiverName) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            label = { Text("수신자") },
        )

        OutlinedTextField(
            value = receiverPhone.value,
            onValueChange = remember { ReceiverPhoneChangeHandler(receiverPhone) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            label = { Text("연락처") },
        )

        OutlinedTextField(
            value = receiverAddress.value,
            onValueChange = remember { ReceiverAddressChangeHandler(receiverAddress) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            label = { Text("주소") },
        )

        Button(
            onClick = SubmitShipmentAction(
                scope = scope,
                productName = productName,
                receiverName = receiverName,
                receiverPhone = receiverPhone,
                receiverAddress = receiverAddress,
                showCreate = showCreate,
                loading = loading,
                items = items,
                error = error,
            ),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            enabled = productName.value.isNotBlank() && receiverName.value.isNotBlank(),
            shape = RoundedCornerShape(LaokPalette.radiusMd),
            colors = goldButtonColors(),
        ) {
            Text("등록하기")
        }
    }
}
