/*
 * Shows a product's exposure records as a list and, while showCreate is true, a form for recording
 * a new one. The list, loading flag, error text and form fields are remembered MutableState
 * objects. The screen passes these same objects to the header, the form and reloadExposures, so
 * each of them reads and writes one shared copy. On first composition the screen loads the
 * exposures and the product choices for the form.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.ExposureItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.asDate
import com.telvezo.watch.network.productPicUrl
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.components.ProductThumb
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope

private val exposureChannels = listOf("朋友圈", "小红书", "抖音", "闲鱼")

/** 曝光指数：商品的曝光记录，记录一次曝光。 */
@Composable
fun ExposureScreen() {
    // Each value is a MutableState object, not a delegated var, because the objects themselves are
    // passed to the form and to reloadExposures, which write to them.
    val items = remember { mutableStateOf<List<ExposureItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val showCreate = remember { mutableStateOf(false) }
    val productOptions = remember { mutableStateOf<List<Pair<Long, String>>>(emptyList()) }
    val productId = remember { mutableStateOf<Long?>(null) }
    // The form starts on the first channel in exposureChannels and on the score text "10".
    val channel = remember { mutableStateOf(exposureChannels.first()) }
    val scoreText = remember { mutableStateOf("10") }
    val scope = rememberCoroutineScope()

    // Keyed on Unit, this runs once each time the screen enters the composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        reloadExposures(scope, loading, items = items, error = error)
        // Products whose id is not numeric are left out of the dropdown.
        productOptions.value = runCatching { LaokApiClient.shared.fetchProducts() }.getOrDefault(emptyList())
            .mapNotNull { p -> p.id.toLongOrNull()?.let { it to p.name } }
        // If fetchProducts throws, runCatching turns the failure into an empty option list, so
        // productId becomes null. Otherwise the first product in the returned order is
        // preselected.
        productId.value = productOptions.value.firstOrNull()?.first
    }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        WhCreateHeader("曝光指数", showCreate, "记录曝光")
        if (showCreate.value) {
            Column(Modifier.fillMaxWidth().background(LaokPalette.surface).padding(16.dp)) {
                // The form gets the same items, loading and error states as the list below, so
                // anything it writes to them shows up here directly.
                ExposureScreenForm(exposureChannels, productOptions, productId, channel, scoreText, scope, showCreate, loading, items, error)
            }
            HorizontalDivider(color = LaokPalette.divider)
        }
        error.value?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        when {
            // The loading text shows only while the list is empty. During a reload with rows
            // already present, the old rows stay visible.
            loading.value && items.value.isEmpty() -> EmptyState("加载中…")
            items.value.isEmpty() -> EmptyState("暂无曝光记录~")
            else -> LazyColumn(Modifier.background(LaokPalette.surface)) {
                // Rows are keyed by id, so ids must be unique within the list, because LazyColumn
                // rejects duplicate keys.
                items(items.value, key = { it.id }) { e ->
                    Row(
                        Modifier.fillMaxWidth().padding(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ProductThumb(productPicUrl(e.picUrl).orEmpty(), size = 48.dp)
                        Column(Modifier.weight(1f)) {
                            // A missing name shows as —, a missing channel as empty text and a
                            // missing score as 0.
                            Text(e.productName ?: "—", style = MaterialTheme.typography.titleSmall)
                            Text("${e.channel.orEmpty()} · ${e.logDate.asDate()}", color = LaokPalette.textSecondary)
                        }
                        Text("坑位 ${e.score ?: 0}", color = LaokPalette.gold)
                    }
                    HorizontalDivider(color = LaokPalette.divider)
                }
            }
        }
    }
}

/** Loads the exposures; a failure clears the list and shows its message. */
internal fun reloadExposures(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    items: MutableState<List<ExposureItem>>,
    error: MutableState<String?>,
) {
    // The fetch lambda takes no arguments, so every call reloads the whole exposure list with no
    // filter.
    loadList(scope, loading, items, error, clearOnError = true) { LaokApiClient.shared.fetchExposures() }
}
