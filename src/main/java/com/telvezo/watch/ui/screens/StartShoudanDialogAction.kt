/*
 * Checks that a product is chosen, then works in a coroutine: it uploads any photos, fetches the
 * process definition id, builds string variables from form state and the session, and creates a
 * process instance. The starting flag is set true before the work and false in finally, so it
 * clears on both success and failure. Errors go to both formError and onError.
 */
package com.telvezo.watch.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.telvezo.watch.auth.StoreSession
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.uploadUriPhotos

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONArray

internal class StartShoudanDialogAction(
    private val scope: CoroutineScope,
    private val productId: MutableState<Long?>,
    private val formError: MutableState<String?>,
    private val products: MutableState<List<ProductItem>>,
    private val setStarting: (Boolean) -> Unit,
    private val context: Context,
    private val onStarted: () -> Unit,
    private val onError: (String?) -> Unit,
    private val photos: MutableState<List<Uri>>,
    private val customerId: MutableState<Long?>,
    private val customerNameManual: MutableState<String>,
    private val remark: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val pid = productId.value
        // With no product chosen, only the form error is set and no coroutine starts.
        if (pid == null) {
            formError.value = "请选择商品"
            return
        }
        // Product ids are strings, so ids that fail to parse never match, which leaves product
        // null and the name and barcode empty.
        val product = products.value.find { p -> p.id.toLongOrNull() == pid }
        scope.launch {
            setStarting(true)
            try {
                // The upload is skipped when no photos were picked.
                val urls = if (photos.value.isEmpty()) {
                    emptyList()
                } else {
                    uploadUriPhotos(context, photos.value)
                }
                val client = LaokApiClient.shared
                val defId = client.fetchShoudanProcessDefinitionId()
                val vars = buildMap<String, String> {
                    put("productId", pid.toString())
                    put("productName", product?.name.orEmpty())
                    put("barCode", product?.uniqueCode.orEmpty())
                    // Optional fields are added only when present, so a blank remark or manual
                    // name is left out rather than sent empty.
                    customerId.value?.toString()?.let { put("customerId", it) }
                    customerNameManual.value.trim().takeIf(String::isNotEmpty)?.let { put("customerName", it) }
                    if (remark.value.isNotBlank()) put("remark", remark.value.trim())
                    StoreSession.warehouseId()?.let { put("warehouseId", it.toString()) }
                    val whName = StoreSession.warehouseName()
                    if (whName.isNotBlank() && whName != "选择门店") put("warehouseName", whName)
                    // Photo URLs are sent as one JSON array string, since every variable is a
                    // string.
                    if (urls.isNotEmpty()) put("startPhotos", JSONArray(urls).toString())
                }
                client.createProcessInstance(defId, vars)
                onStarted()
            } catch (e: Exception) {
                formError.value = e.message
                onError(e.message)
            } finally {
                setStarting(false)
            }
        }
    }
}
