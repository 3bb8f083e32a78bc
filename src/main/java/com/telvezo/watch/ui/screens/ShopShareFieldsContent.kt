/*
 * Shows an edit form for the shop's share settings and saves it through LaokApiClient. Each text
 * field reads and writes its own caller-owned MutableState, so the caller can prefill the values
 * and they outlive recomposition. The button launches a coroutine in the given scope. That
 * coroutine marks saving, clears the old hint and error, sends the trimmed values, and then writes
 * the server's reply into share and into every field. A success sets a hint, a failure sets error,
 * and saving is reset either way.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.ShopShare
import com.telvezo.watch.network.ShopShareUpdateReq
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ShopShareFieldsContent(
    shopName: MutableState<String>,
    shareTitle: MutableState<String>,
    shopIntro: MutableState<String>,
    miniProgramPath: MutableState<String>,
    shareUrl: MutableState<String>,
    saveHint: MutableState<String?>,
    saving: MutableState<Boolean>,
    scope: CoroutineScope,
    share: MutableState<ShopShare?>,
    error: MutableState<String?>,
) {
    Text("编辑分享配置", style = MaterialTheme.typography.titleSmall, color = LaokPalette.textSecondary)
    // All five fields follow one pattern: they show the state's value and store every keystroke
    // untrimmed, and trimming happens only when saving.
    OutlinedTextField(
        value = shopName.value, onValueChange = { shopName.value = it }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        label = { Text("店铺名称") },
    )
    OutlinedTextField(
        value = shareTitle.value, onValueChange = { shareTitle.value = it }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        label = { Text("分享标题名称") },
    )
    OutlinedTextField(
        value = shopIntro.value, onValueChange = { shopIntro.value = it }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        label = { Text("店铺简介") },
    )
    OutlinedTextField(
        value = miniProgramPath.value, onValueChange = { miniProgramPath.value = it }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        label = { Text("小程序分享路径") },
    )
    OutlinedTextField(
        value = shareUrl.value, onValueChange = { shareUrl.value = it }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        label = { Text("分享 URL") },
    )
    // The hint shows only while saveHint is non-null; each save clears it first and sets it only
    // on success, so it reflects the latest attempt.
    saveHint.value?.let {
        // Success hint in green, any other hint in the price red
        val tint = if (it == "已保存") Color(0xFF228822) else LaokPalette.priceRed
        Text(it, style = MaterialTheme.typography.labelSmall, color = tint, modifier = Modifier.padding(top = 8.dp))
    }
    Button(
        onClick = {
            scope.launch {
                // Setting saving disables the button and swaps its label until the finally block
                // resets it.
                saving.value = true
                saveHint.value = null
                error.value = null
                try {
                    // Leading and trailing spaces are never sent, and a field with only blanks
                    // goes out as an empty string.
                    val updated = LaokApiClient.shared.updateShopShare(
                        ShopShareUpdateReq(
                            shopName = shopName.value.trim(),
                            shareTitle = shareTitle.value.trim(),
                            shopIntro = shopIntro.value.trim(),
                            miniProgramPath = miniProgramPath.value.trim(),
                            shareUrl = shareUrl.value.trim(),
                        ),
                    )
                    // The fields are refilled from the reply rather than from the typed text, so
                    // they show what the server stored, and a null in the reply becomes an empty
                    // string.
                    share.value = updated
                    shopName.value = updated.shopName.orEmpty()
                    shareTitle.value = updated.shareTitle.orEmpty()
                    shopIntro.value = updated.shopIntro.orEmpty()
                    miniProgramPath.value = updated.miniProgramPath.orEmpty()
                    shareUrl.value = updated.shareUrl.orEmpty()
                    saveHint.value = "已保存"
                } catch (e: Exception) {
                    // Failures go to the error state, not the hint.
                    error.value = e.message ?: "保存失败"
                } finally {
                    // This runs after both success and failure, so the button comes back once the
                    // request ends.
                    saving.value = false
                }
            }
        },
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        enabled = !saving.value,
        shape = RoundedCornerShape(LaokPalette.radiusMd),
        colors = goldButtonColors(),
    ) { Text(if (saving.value) "保存中…" else "保存配置") }
}
