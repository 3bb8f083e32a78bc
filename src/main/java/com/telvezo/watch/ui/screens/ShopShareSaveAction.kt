/*
 * Saves the shop-share form as a click handler. Invoking it launches a coroutine in the given
 * scope that sends the trimmed fields through LaokApiClient.shared.updateShopShare, then fetches
 * the stored share and passes it to applyShare with the field states. The saving flag brackets the
 * request, and saveHint carries the outcome text to the screen, which reads the same MutableState
 * objects.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.ShopShare
import com.telvezo.watch.network.ShopShareUpdateReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing () -> Unit lets an instance be passed wherever a no-argument callback is expected.
 */
internal class ShopShareSaveAction(
    private val scope: CoroutineScope,
    private val saving: MutableState<Boolean>,
    private val saveHint: MutableState<String?>,
    private val shopName: MutableState<String>,
    private val shareTitle: MutableState<String>,
    private val shopIntro: MutableState<String>,
    private val miniProgramPath: MutableState<String>,
    private val shareUrl: MutableState<String>,
    private val share: MutableState<ShopShare?>,
    private val error: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            saving.value = true
            // Clearing the hint first keeps an earlier outcome text from showing while this save
            // runs.
            saveHint.value = null
            try {
                // A whitespace-only intro or share URL is sent as null, while a whitespace-only
                // shop name is sent as an empty string.
                LaokApiClient.shared.updateShopShare(
                    ShopShareUpdateReq(
                        shopName = shopName.value.trim(),
                        shareTitle = shareTitle.value.trim(),
                        shopIntro = shopIntro.value.trim().ifBlank { null },
                        miniProgramPath = miniProgramPath.value.trim(),
                        shareUrl = shareUrl.value.trim().ifBlank { null }
                    )
                )
                // Reload the saved configuration so the form shows what the server stored
                val fresh = LaokApiClient.shared.fetchShopShare()
                applyShare(share, shopName, shareTitle, shopIntro, miniProgramPath, shareUrl, fresh)
                saveHint.value = "已保存"
                // error is cleared only once both the update and the reload have succeeded.
                error.value = null
            } catch (e: Exception) {
                // On failure the exception message, or a plain failure text when it has none,
                // becomes the hint, and error keeps its earlier value.
                saveHint.value = e.message ?: "保存失败"
            } finally {
                // Runs on both the success and failure paths, so the busy flag is reset either
                // way.
                saving.value = false
            }
        }
    }
}
