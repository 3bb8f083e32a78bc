/*
 * Shows one product's full record, looked up by productId, under a top bar whose back action is
 * supplied by the caller. A keyed effect first tries the single-product fetch and, if that throws,
 * searches one page of the product list. It writes three remembered values, loading, error and
 * product, and the body renders from them in that priority. The detail view stacks a cover image,
 * a card with tags, name, sale price and location, a price card, and a card of labelled fields
 * with recycle photos and remarks. TagChip draws the small tags, and InfoLine draws each
 * label/value row.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.productAttributeLabel
import com.telvezo.watch.network.recycleTypeLabel
import com.telvezo.watch.network.splitCommaUrls
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.components.PriceGrid
import com.telvezo.watch.ui.theme.AppIconView
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive

@Composable
fun ProductDetailScreen(
    productId: Long,
    onBack: () -> Unit = {},
) {
    // Null until a fetch or the fallback finds the item. Because it is remembered, the previous
    // item stays here while a new id loads, but the loading flag hides it.
    var product by remember { mutableStateOf<ProductItem?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Starts true so the first frame shows the loading text before the effect has run at all.
    var loading by remember { mutableStateOf(true) }

    // Keyed on productId, so a new id cancels the running load, which then touches no state, and
    // starts again. Setting loading first keeps the previous product or error hidden until this
    // load settles.
    LaunchedEffect(productId) {
        loading = true
        try {
            // The error is cleared only after the fetch returns, so a throw skips this line and
            // goes to the fallback.
            product = LaokApiClient.shared.fetchProduct(productId)
            error = null
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the general catch, so a cancelled load neither runs
            // the fallback nor records an error.
            throw e
        } catch (e: Exception) {
            // 独立接口失败时，从商品列表兜底查找
            product = runCatching {
                LaokApiClient.shared.fetchProducts(1, 100)
                    .firstOrNull { it.id == productId.toString() }
            }.getOrNull()
            // The message shown comes from the first exception, not from the fallback. If the
            // exception has no message, the fixed text is used. A successful fallback leaves error
            // null, so the detail view appears.
            error = if (product == null) e.message ?: "加载失败" else null
        } finally {
            // Runs on success, on the fallback path and on the error path alike, so the loading
            // text never stays up after the attempt ends; a cancelled load leaves it to the next.
            if (isActive) loading = false
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(LaokPalette.bgGray),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(LaokPalette.surface)
                .padding(horizontal = 4.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onBack) { Text("‹ 返回") }
            Text("商品详情", color = LaokPalette.textPrimary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        }
        HorizontalDivider(thickness = 0.5.dp, color = LaokPalette.divider)

        // Branch order sets priority: loading hides everything, then error, then product. If all
        // three are unset, nothing is drawn below the divider.
        when {
            loading -> EmptyState("加载中…")
            error != null -> Text(
                error!!, modifier = Modifier.padding(16.dp),
                color = LaokPalette.priceRed,
            )
            product != null -> {
                // Copies the state into a local once, so the whole branch reads one consistent
                // item.
                val item = product!!
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                ) {
                    // aspectRatio makes height width/1.05, so a 420dp-wide screen gives a
                    // 400dp-tall header.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.05f)
                            .background(LaokPalette.fillGray),
                        contentAlignment = Alignment.Center,
                    ) {
                        // A blank URL shows the item's icon instead of attempting an image load.
                        if (item.imageUrl.isNotBlank()) {
                            AsyncImage(item.imageUrl, item.name, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        } else {
                            AppIconView(item.imageName, tint = LaokPalette.gold, size = 72.dp)
                        }
                        // Declared after the image, so it draws on top at the top-left. The outer
                        // padding acts as a margin outside the gold background, and the inner
                        // padding spaces the text within it.
                        if (item.isTestData) {
                            Text(
                                "测试数据",
                                modifier = Modifier
                                    .align(Alignment.TopStart)
                                    .padding(12.dp)
                                    .background(LaokPalette.gold.copy(alpha = 0.92f), RoundedCornerShape(4.dp))
                                    .padding(horizontal = 8.dp, vertical = 4.dp),
                                color = Color.White,
                                style = MaterialTheme.typography.labelMedium,
                            )
                        }
                    }

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(LaokPalette.surface)
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                            if (item.isTestData) {
                                Text(
                                    "测",
                                    modifier = Modifier
                                        .background(LaokPalette.gold, RoundedCornerShape(4.dp))
                                        .padding(horizontal = 8.dp, vertical = 3.dp),
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.labelSmall,
                                )
                            }
                            // The condition chip is always present, with a dash when blank. The
                            // category and listed chips appear only when they apply.
                            TagChip(item.condition.ifBlank { "—" })
                            if (item.category.isNotBlank()) {
                                TagChip(item.category, muted = true)
                            }
                            if (item.isListed) {
                                TagChip("已上架", muted = true)
                            }
                        }
                        // removePrefix strips the marker only when the name starts with it. A
                        // marker elsewhere in the name stays.
                        Text(
                            item.name.removePrefix("【测试】"),
                            color = LaokPalette.textPrimary,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.titleLarge,
                        )
                        // The "%,d" format groups digits, so 128000 becomes "¥128,000". It has no
                        // explicit locale, so the separator follows the device default.
                        Text(
                            "¥" + String.format("%,d", item.salePrice),
                            color = LaokPalette.priceRed,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.headlineSmall,
                        )
                        // Hides the line both for an empty location and for a location that
                        // already holds the dash placeholder.
                        if (item.location.isNotBlank() && item.location != "—") {
                            Text(
                                "商品位置 · ${item.location}",
                                color = LaokPalette.priceRed,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }

                    Spacer(Modifier.height(8.dp))
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(LaokPalette.surface)
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Text("价格信息", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                        // All four prices go to PriceGrid unchanged. How they are laid out or
                        // formatted is up to that component.
                        PriceGrid(
                            cost = item.costPrice,
                            peer = item.peerPrice,
                            agent = item.agentPrice,
                            sale = item.salePrice,
                        )
                    }

                    Spacer(Modifier.height(8.dp))
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(LaokPalette.surface)
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        Text("商品信息", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                        // Blank text fields show a dash. Attribute and recycle type are codes
                        // passed through their label functions, which supply their own text.
                        InfoLine("独立编码", item.uniqueCode.ifBlank { "—" })
                        InfoLine("系统编码", item.systemCode.ifBlank { "—" })
                        InfoLine("品牌", item.brand.ifBlank { "—" })
                        InfoLine("商品属性", productAttributeLabel(item.productAttribute))
                        InfoLine("账单编号", item.billNo.ifBlank { "—" })
                        InfoLine("入库时间", item.entryTime.ifBlank { "—" })
                        InfoLine("回收人员", item.recycler.ifBlank { "—" })
                        InfoLine("鉴定人员", item.appraiser.ifBlank { "—" })
                        InfoLine("回收类型", recycleTypeLabel(item.recycleType))
                        InfoLine("回收时间", item.recycleTime.ifBlank { "—" })
                        // The raw comma-separated string is shown as text first. The images below
                        // come from splitting it.
                        if (item.recyclePhotoUrls.isNotBlank()) {
                            InfoLine("回收留底", item.recyclePhotoUrls)
                            val urls = splitCommaUrls(item.recyclePhotoUrls)
                            // If splitting yields no URLs, only the text line remains. Each URL
                            // gets its own full-width 160dp image, cropped to fill and clipped to
                            // rounded corners.
                            if (urls.isNotEmpty()) {
                                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                    urls.forEach { url ->
                                        AsyncImage(
                                            model = url,
                                            contentDescription = "回收留底",
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(160.dp)
                                                .clip(RoundedCornerShape(8.dp)),
                                            contentScale = ContentScale.Crop,
                                        )
                                    }
                                }
                            }
                        }
                        // The divider and remarks block appear only when there is a description,
                        // so an empty remark leaves no stray divider.
                        if (item.description.isNotBlank()) {
                            HorizontalDivider(thickness = 0.5.dp, color = LaokPalette.divider)
                            Text("备注", color = LaokPalette.textSecondary, style = MaterialTheme.typography.labelMedium)
                            Text(item.description, color = LaokPalette.textPrimary, style = MaterialTheme.typography.bodyMedium)
                        }
                    }

                    // Trailing space so the last card does not end flush against the bottom of the
                    // scroll.
                    Spacer(Modifier.height(24.dp))
                }
            }
        }
    }
}

/**
 * Tag label: muted tags use grey fill and secondary text, while the default uses light gold at 55%
 * alpha. The background comes before the padding, so the colour covers the padded area.
 */
@Composable
private fun TagChip(text: String, muted: Boolean = false) {
    Text(
        text,
        modifier = Modifier
            .background(
                if (muted) LaokPalette.fillGray else LaokPalette.goldLight.copy(alpha = 0.55f),
                RoundedCornerShape(4.dp),
            )
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = if (muted) LaokPalette.textSecondary else LaokPalette.textPrimary,
        style = MaterialTheme.typography.labelSmall,
    )
}

/**
 * One label/value row. SpaceBetween pins the label left and the value right, and Top alignment
 * keeps the label on the first line when a long value wraps.
 */
@Composable
private fun InfoLine(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(label, color = LaokPalette.textSecondary, style = MaterialTheme.typography.bodyMedium)
        Text(value, color = LaokPalette.textPrimary, style = MaterialTheme.typography.bodyMedium)
    }
}
