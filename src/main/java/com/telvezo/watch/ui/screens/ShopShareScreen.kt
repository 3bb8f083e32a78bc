/*
 * Shows and edits the store's share settings. It loads them once, then shows a summary card with a
 * share button and, below it, the editable fields. applyShare copies one fetched ShopShare into
 * the summary state and into each field's text state, so the card and the form start from the same
 * values. After that, the fields change as the user types, while the card keeps the loaded copy
 * until share is set again. ShopShareFieldsContent gets every field state plus share, saving,
 * saveHint and error, so it works on the holders the screen draws.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.ShopShare
import com.telvezo.watch.ui.theme.LaokPalette

/** 店铺分享：当前分享配置、分享链接、编辑并保存配置。 */
@Composable
fun ShopShareScreen() {
    // Null until the first fetch succeeds; while it is null the summary card is not drawn.
    val share = remember { mutableStateOf<ShopShare?>(null) }
    // Texts for editing; they hold empty strings before loading and wherever the reply has null.
    val shopName = remember { mutableStateOf("") }
    val shareTitle = remember { mutableStateOf("") }
    val shopIntro = remember { mutableStateOf("") }
    val miniProgramPath = remember { mutableStateOf("") }
    val shareUrl = remember { mutableStateOf("") }
    // Given to the fields content; this screen never sets it itself.
    val saveHint = remember { mutableStateOf<String?>(null) }
    val saving = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Runs once. There is no loading state, so until the reply arrives the page shows only the
    // title and the empty form.
    LaunchedEffect(Unit) {
        try {
            // On success every field is overwritten at once, including anything typed before the
            // reply arrived.
            applyShare(share, shopName, shareTitle, shopIntro, miniProgramPath, shareUrl, LaokApiClient.shared.fetchShopShare())
        } catch (e: Exception) {
            // A failure leaves share null, so only the title, this message and the empty form
            // show.
            error.value = e.message
        }
    }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray).verticalScroll(rememberScrollState())) {
        Text(
            "店铺分享",
            Modifier.fillMaxWidth().background(LaokPalette.surface).padding(horizontal = 16.dp, vertical = 14.dp),
            style = MaterialTheme.typography.titleMedium,
            color = LaokPalette.textPrimary,
        )
        HorizontalDivider(color = LaokPalette.divider)
        error.value?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        // The card reads the loaded copy s, not the field texts, so edits appear here only after
        // share is replaced.
        share.value?.let { s ->
            Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
                Text(s.shopName ?: "—", style = MaterialTheme.typography.titleMedium, color = LaokPalette.textPrimary)
                Text(s.shareTitle.orEmpty(), color = LaokPalette.textSecondary)
                // A null product count shows 0.
                Text("在售商品 ${s.productCount ?: 0} 件", color = LaokPalette.textSecondary)
                Text(s.shareUrl.orEmpty(), color = LaokPalette.gold)
                // The shared text is the share title (or the shop name when the title is null),
                // then the URL, joined by a space and trimmed. For example, a null title, shop
                // name A and empty URL give "A" with no trailing space. Only a null title falls
                // back; an empty title does not.
                Button(
                    onClick = ShareChooserAction(context, listOf(s.shareTitle ?: s.shopName.orEmpty(), s.shareUrl.orEmpty()).joinToString(" ").trim()),
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    shape = RoundedCornerShape(LaokPalette.radiusMd),
                    colors = goldButtonColors(),
                ) { Text("分享店铺") }
            }
            HorizontalDivider(color = LaokPalette.divider)
        }
        Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
            // The form is drawn whether or not the load succeeded, and it receives share and error
            // so it works on the same holders as the card.
            ShopShareFieldsContent(shopName, shareTitle, shopIntro, miniProgramPath, shareUrl, saveHint, saving, scope, share, error)
        }
    }
}

/** Shows the settings as loaded: the summary and every field take the stored values. */
internal fun applyShare(
    share: MutableState<ShopShare?>,
    shopName: MutableState<String>,
    shareTitle: MutableState<String>,
    shopIntro: MutableState<String>,
    miniProgramPath: MutableState<String>,
    shareUrl: MutableState<String>,
    fresh: ShopShare,
) {
    // share is set first; each text field then takes its stored value, with null becoming an empty
    // string.
    share.value = fresh
    shopName.value = fresh.shopName.orEmpty()
    shareTitle.value = fresh.shareTitle.orEmpty()
    shopIntro.value = fresh.shopIntro.orEmpty()
    miniProgramPath.value = fresh.miniProgramPath.orEmpty()
    shareUrl.value = fresh.shareUrl.orEmpty()
}
