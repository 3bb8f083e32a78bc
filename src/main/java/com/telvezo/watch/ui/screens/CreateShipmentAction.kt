/*
 * Sends the create-shipment form to the API and, on success, resets the form and reloads the
 * shipment list. Every step reads and writes the Compose states passed in, so the screen that owns
 * them sees each change.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.ShipmentCreateReq
import com.telvezo.watch.network.ShipmentItem
import kotlinx.coroutines.CoroutineScope

internal class CreateShipmentAction(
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
    /**
     * Suspending, so it must run in a coroutine. Trimming applies only to the request; the stored
     * field values stay untrimmed until they are cleared.
     */
    suspend operator fun invoke() {
        try {
            LaokApiClient.shared.createShipment(
                ShipmentCreateReq(
                    productName = productName.value.trim(),
                    receiverName = receiverName.value.trim(),
                    receiverPhone = receiverPhone.value.trim(),
                    receiverAddress = receiverAddress.value.trim(),
                ),
            )
            // Close the form, clear its fields and refresh the list
            showCreate.value = false
            // Reached only when createShipment returned without throwing, so a failed request
            // keeps what the user typed.
            productName.value = ""
            receiverName.value = ""
            receiverPhone.value = ""
            receiverAddress.value = ""
            reloadSfShipping(scope, loading, items, error)
        } catch (e: Exception) {
            // Failures, including any thrown synchronously by the reload call, only set error. The
            // error is null when the exception has no message.
            error.value = e.message
        }
    }
}
