/*
 * A Compose screen that looks up a product by barcode, taken either from the Google code scanner
 * camera flow or from text typed into a field. Both paths end in the local lookup function, which
 * calls LaokApiClient on a coroutine and writes the product, an error message and a loading flag
 * into remembered state that the layout below reads back. The camera path first asks Google Play
 * services to install the scanner module; install or scan failure sets a flag that switches the
 * screen to stress manual entry. A found product is handed to onFound only when its details button
 * is tapped.
 */
package com.telvezo.watch.ui.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.ui.components.ProductThumb
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.launch

@Composable
fun BarcodeScanScreen(
    onFound: (ProductItem) -> Unit,
    onBack: () -> Unit,
) {
    // Field text; a successful lookup overwrites it with the trimmed code, so a scanned value
    // shows up in the field too.
    val code = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val err = remember { mutableStateOf<String?>(null) }
    // Set only by the camera failure listeners below; nothing here resets it.
    val scanUnavailable = remember { mutableStateOf(false) }
    val found = remember { mutableStateOf<ProductItem?>(null) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Trims before use, so "  6901234 " is queried as "6901234"; blank or whitespace-only input
    // returns without launching anything.
    fun lookup(barCode: String) {
        val t = barCode.trim()
        if (t.isEmpty()) return
        scope.launch {
            // Previous result and error are cleared first so they are not shown next to the
            // "querying" label of the new request.
            loading.value = true
            err.value = null
            found.value = null
            try {
                val p = LaokApiClient.shared.fetchProductByBarCode(t)
                // A returned product with a blank id is treated the same as no product, falling to
                // the not-found message.
                if (p != null && p.id.isNotBlank()) {
                    found.value = p
                    // Writes back the trimmed code so the field matches what was actually queried.
                    code.value = t
                } else {
                    err.value = "未找到编码：$t\n可到「入库」新建该商品"
                }
            } catch (e: Exception) {
                err.value = e.message
            } finally {
                // Runs on success, not-found and exception alike, so the query button is always
                // re-enabled once the request ends.
                loading.value = false
            }
        }
    }

    fun openCameraScan() {
        // The scanner client needs an Activity; if the context is not one, tapping the camera
        // button does nothing.
        val activity = context as? Activity ?: return
        // Only the five listed formats are decoded; other symbologies are not reported by the
        // scanner.
        val options = GmsBarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_QR_CODE,
                Barcode.FORMAT_CODE_128,
                Barcode.FORMAT_CODE_39,
                Barcode.FORMAT_EAN_13,
                Barcode.FORMAT_EAN_8,
            )
            .enableAutoZoom()
            .build()
        val scanner = GmsBarcodeScanning.getClient(activity, options)
        val installRequest = ModuleInstallRequest.newBuilder()
            .addApi(scanner)
            .build()
        // Make sure the GMS scanner module is present, then start the scan once the install request completes
        ModuleInstall.getClient(activity)
            .installModules(installRequest)
            .addOnCompleteListener {
                // The completion listener runs whether or not the install task succeeded, so a
                // scan is attempted in both cases.
                scanner.startScan()
                    .addOnSuccessListener { barcode ->
                        val v = barcode.rawValue
                        // A barcode without a usable raw value is ignored, leaving the screen
                        // unchanged.
                        if (!v.isNullOrBlank()) lookup(v)
                    }
                    .addOnFailureListener { e ->
                        scanUnavailable.value = true
                        err.value = e.message ?: "无法打开相机扫码"
                    }
            }
            .addOnFailureListener {
                // This failure listener is separate from the completion listener above, so it only
                // adds the flag and message on top of the scan attempt.
                scanUnavailable.value = true
                err.value = "当前设备无 GMS 扫码模块，请使用下方手动输入"
            }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LaokPalette.bgGray)
            .padding(16.dp),
    ) {
        Text("扫码查货", color = LaokPalette.textPrimary)
        Spacer(Modifier.height(12.dp))
        Button(
            onClick = { openCameraScan() },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(LaokPalette.radiusMd),
            colors = ButtonDefaults.buttonColors(containerColor = LaokPalette.goldSolid, contentColor = Color.White),
        ) {
            Text("打开相机扫码")
        }
        // The notice appears only after a camera or module failure.
        if (scanUnavailable.value) {
            Spacer(Modifier.height(12.dp))
            Text(
                "无法使用相机扫码，请手动输入条码查询",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(LaokPalette.noticeBg)
                    .padding(12.dp),
                color = LaokPalette.priceRed,
            )
        }
        Spacer(Modifier.height(16.dp))
        // The prompt drops the "or" and turns gold once the camera path has failed, since manual
        // entry is then the only route.
        Text(
            if (scanUnavailable.value) "手动输入条码" else "或手动输入条码",
            color = if (scanUnavailable.value) LaokPalette.gold else LaokPalette.textSecondary,
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = code.value,
            onValueChange = { code.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("条码") },
            singleLine = true,
        )
        Spacer(Modifier.height(8.dp))
        // Disabled while a lookup is running or the field is blank, which matches the blank check
        // inside lookup.
        Button(
            onClick = { lookup(code.value) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !loading.value && code.value.isNotBlank(),
            shape = RoundedCornerShape(LaokPalette.radiusMd),
            colors = ButtonDefaults.buttonColors(containerColor = LaokPalette.goldSolid, contentColor = Color.White),
        ) {
            Text(if (loading.value) "查询中…" else "查询")
        }
        err.value?.let { message ->
            Spacer(Modifier.height(12.dp))
            Text(message, color = LaokPalette.priceRed)
        }
        // The result block shows only after a lookup has stored a product; a new lookup clears it
        // at the start.
        found.value?.let { product ->
            Spacer(Modifier.height(16.dp))
            Text("已找到", color = LaokPalette.textSecondary)
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.Top) {
                ProductThumb(product.imageUrl, size = 72.dp)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(product.name, color = LaokPalette.textPrimary)
                    Text(product.uniqueCode, color = LaokPalette.textSecondary)
                }
            }
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = { onFound(product) },
                colors = ButtonDefaults.buttonColors(containerColor = LaokPalette.goldSolid, contentColor = Color.White),
            ) {
                Text("查看详情")
            }
        }
        // The weighted spacer takes the leftover height, pushing the back button to the bottom of
        // the column.
        Spacer(Modifier.weight(1f))
        TextButton(
            onClick = onBack,
        ) {
            Text("返回")
        }
    }
}
