/*
 * Shared Compose widgets for a watch-product listing: a notice strip, a search field, a category
 * tab strip, an empty-list placeholder, price displays, a product thumbnail and a full product
 * card built from the thumbnail and the compact price row. Every widget is stateless except
 * ProductCard, which keeps its own expanded flag, so callers own the search text, the selected
 * category and the price-visibility flags and pass them back in on each recomposition. Prices
 * arrive as whole Int amounts and all share the private withComma formatter, so every price view
 * groups digits the same way.
 */
package com.telvezo.watch.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.ui.theme.AppIcon
import com.telvezo.watch.ui.theme.AppIconView
import com.telvezo.watch.ui.theme.LaokPalette

/**
 * 通知公告条。
 *
 * @param text 公告文本
 */
@Composable
fun NoticeBanner(text: String) {
    // A single-line strip of icon, message and chevron; padding is applied after the background so
    // the tinted fill covers the padded area as well.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(LaokPalette.noticeBg)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        AppIconView(AppIcon.Campaign, tint = LaokPalette.noticeText, size = 16.dp)
        // Clipped to one line with an ellipsis, so a long notice never makes the strip taller.
        Text(
            text,
            modifier = Modifier.padding(start = 6.dp),
            color = LaokPalette.noticeText,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The weighted spacer takes the leftover width and pushes the chevron to the far right
        // edge.
        Spacer(Modifier.weight(1f))
        AppIconView(AppIcon.ChevronRight, tint = LaokPalette.noticeText, size = 16.dp)
    }
}

// ──────────────────── 搜索栏 ────────────────────

/**
 * 搜索栏。
 *
 * @param placeholder 占位文本
 * @param text 当前输入
 * @param onText 输入变化回调
 */
@Composable
fun SearchBar(placeholder: String, text: String, onText: (String) -> Unit) {
    // Fully controlled: the field shows only what the caller passes as text, so the caller must
    // write each onText value back into its state or typing will have no visible effect.
    OutlinedTextField(
        value = text,
        onValueChange = onText,
        placeholder = { Text(placeholder) },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
        shape = RoundedCornerShape(LaokPalette.radiusMd),
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
    )
}

// ──────────────────── 分类选择 ────────────────────

/**
 * 横滚分类标签栏，选中项金色下划线。
 *
 * @param categories 分类列表
 * @param selected 当前选中
 * @param onSelected 选中回调
 */
@Composable
fun CategoryTabRow(categories: List<String>, selected: String, onSelected: (String) -> Unit) {
    // Padding comes after horizontalScroll, so the 16dp inset scrolls with the tabs rather than
    // staying fixed at the viewport edges.
    Row(
        modifier = Modifier
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Selection is plain string equality: if selected is not in the list no tab is
        // highlighted, and duplicate names would all highlight together.
        categories.forEach { cat ->
            Column(
                modifier = Modifier
                    .padding(bottom = 2.dp)
                    .clickable { onSelected(cat) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The selected tab uses the theme primary color; every other tab uses the
                // secondary text color.
                Text(
                    cat,
                    style = MaterialTheme.typography.bodySmall,
                    color = if (selected == cat) MaterialTheme.colorScheme.primary else LaokPalette.textSecondary
                )
                // The underline box is always laid out and is only transparent when the tab is not
                // selected, so changing the selection never shifts the tab heights.
                Box(
                    modifier = Modifier
                        .height(2.dp)
                        .width(20.dp)
                        .background(if (selected == cat) LaokPalette.gold else Color.Transparent)
                )
            }
        }
    }
}

// ──────────────────── 空状态 ────────────────────

/**
 * 空状态 — 无数据时的占位提示（含购物袋图标）。
 *
 * @param message 提示文本
 */
@Composable
fun EmptyState(message: String) {
    // Anchored 60dp from the top rather than centered vertically, so the placement does not depend
    // on the parent's height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 60.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        AppIconView(AppIcon.ShoppingBag, tint = LaokPalette.goldLight, size = 56.dp)
        Spacer(Modifier.height(12.dp))
        Text(message, color = LaokPalette.textSecondary)
    }
}

/**
 * 价格栅格 — 成本价/同行价/代理价/销售价的 2×2 展示。
 *
 * @param cost 成本价
 * @param peer 同行价
 * @param agent 代理价
 * @param sale 销售价
 */
@Composable
fun PriceGrid(cost: Int, peer: Int, agent: Int, sale: Int) {
    // Two rows of two cells, each cell weighted 1f, so every cell gets exactly half the row width
    // and the columns line up across both rows.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            PriceCell(cost, "成本价", false, Modifier.weight(1f))
            PriceCell(peer, "同行价", false, Modifier.weight(1f))
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            PriceCell(agent, "代理价", false, Modifier.weight(1f))
            // Only the sale cell passes isSale = true, which makes it red and semi-bold.
            PriceCell(sale, "销售价", true, Modifier.weight(1f))
        }
    }
}

@Composable
private fun PriceCell(price: Int, label: String, isSale: Boolean, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            "¥${price.withComma()}",
            style = MaterialTheme.typography.bodyMedium,
            color = if (isSale) LaokPalette.priceRed else LaokPalette.textPrimary,
            fontWeight = if (isSale) FontWeight.SemiBold else FontWeight.Normal
        )
        Text(label, style = MaterialTheme.typography.labelSmall, color = LaokPalette.textSecondary)
    }
}

// ──────────────────── 紧凑价格行 ────────────────────

@Composable
private fun CompactPriceRow(cost: Int, peer: Int, agent: Int, sale: Int, location: String = "") {
    Column(verticalArrangement = Arrangement.spacedBy(1.dp), horizontalAlignment = Alignment.Start) {
        Text(
            "¥${sale.withComma()}",
            style = MaterialTheme.typography.titleMedium,
            color = LaokPalette.priceRed,
            fontWeight = FontWeight.Bold
        )
        // For example cost 8000, peer 9000, agent 9500 and a blank location give "成本¥8,000
        // 同行¥9,000  代理¥9,500"; the location is appended only when it is not blank and not the "—"
        // dash.
        val priceStr = buildString {
            append("成本¥${cost.withComma()}")
            append("  同行¥${peer.withComma()}")
            append("  代理¥${agent.withComma()}")
            if (location.isNotBlank() && location != "—") append("  $location")
        }
        // Kept to one ellipsized line, so on narrow widths the tail, which holds the location, is
        // cut first.
        Text(
            priceStr,
            color = LaokPalette.textSecondary,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Uses Kotlin's String.format with the default locale, so the grouping separator follows the
 * device locale; 1234567 becomes "1,234,567" where the comma is the separator.
 */
private fun Int.withComma(): String = "%,d".format(this)

// ──────────────────── 产品缩略图 ────────────────────

@Composable
fun ProductThumb(imageUrl: String, imageName: String = "watch", size: Dp = 100.dp, isNew: Boolean = false, isTest: Boolean = false, corner: Dp = 4.dp) {
    // The clip comes before the background and the content, so both the grey fill and the cropped
    // image follow the rounded corners.
    Box(
        modifier = Modifier
            .size(size)
            .clip(RoundedCornerShape(corner))
            .background(LaokPalette.fillGray),
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the square, cutting off image edges rather than letterboxing. The fallback
        // icon is 36% of the box, which is 36dp for the default 100dp.
        if (imageUrl.isNotBlank()) AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        ) else AppIconView(imageName, tint = LaokPalette.gold, size = size * 0.36f)
        // The outer 3dp padding offsets the badge from the corner, and the inner padding, applied
        // after the background, sizes the red pill around the text.
        if (isNew) Text(
            text = "NEW",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(3.dp)
                .background(LaokPalette.priceRed, RoundedCornerShape(2.dp))
                .padding(horizontal = 4.dp, vertical = 1.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold
        )
        // Drawn in the opposite corner from NEW, so both badges can appear at once without
        // overlapping.
        if (isTest) Text(
            text = "测",
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(3.dp)
                .background(LaokPalette.gold.copy(alpha = 0.95f), RoundedCornerShape(2.dp))
                .padding(horizontal = 4.dp, vertical = 1.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold
        )
    }
}

// ──────────────────── 产品卡片 ────────────────────

@Composable
fun ProductCard(product: ProductItem, showAllPrices: Boolean, showSaleOnly: Boolean) {
    var expanded by remember { mutableStateOf(false) }
    val imageSize = 100.dp
    // The tags are built in a fixed order. For example, a blank condition, category "其它" and
    // quantity 2 give just "×2", while condition "A", category "B" and quantity 1 give "A · B ·
    // ×1". The quantity tag is always present.
    val tags = buildList {
        if (product.condition.isNotBlank()) add(product.condition)
        if (product.category.isNotBlank() && product.category != "其它") add(product.category)
        add("×${product.quantity}")
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(LaokPalette.surface)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            ProductThumb(
                imageUrl = product.imageUrl,
                imageName = product.imageName,
                size = imageSize,
                isNew = product.isNew,
                isTest = product.isTestData
            )
            // This column is fixed to the thumbnail height, so the weighted spacer below can push
            // the price block down to line up with the image's bottom edge.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(imageSize),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Any "【测试】" prefix is stripped before display, and names without it are shown
                // unchanged. The fixed 40dp height matches two 20sp lines at the default font
                // scale, so the tag line sits in the same place for one-line names.
                Text(
                    product.name.removePrefix("【测试】"),
                    color = LaokPalette.textPrimary,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.height(40.dp)
                )
                Text(
                    tags.joinToString(" · "),
                    color = LaokPalette.textSecondary,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 2.dp)
                )
                Spacer(Modifier.weight(1f))
                Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
                    // showSaleOnly wins over showAllPrices. With both set only the sale price
                    // shows, and with both false the card shows no price at all.
                    if (showSaleOnly) {
                        Text(
                            "¥${product.salePrice.withComma()}",
                            color = LaokPalette.priceRed,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold
                        )
                    } else if (showAllPrices) {
                        CompactPriceRow(
                            product.costPrice, product.peerPrice,
                            product.agentPrice, product.salePrice, product.location
                        )
                    }
                }
            }
        }

        // ── 展开详情区（上架/独立编码/入库/回收/鉴定） ──
        if (expanded) {
            // Each detail line is added only when its field is set. If the product is not listed
            // and every text field is blank, the expanded panel is an empty grey box.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .background(LaokPalette.bgGray, RoundedCornerShape(LaokPalette.radiusSm))
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                if (product.isListed) Text("状态 · 已上架", color = Color(0xFF1B8A3E), style = MaterialTheme.typography.labelMedium)
                if (product.uniqueCode.isNotBlank()) Text("独立编码 · ${product.uniqueCode}", color = LaokPalette.textSecondary, style = MaterialTheme.typography.labelMedium)
                if (product.entryTime.isNotBlank()) Text("入库时间 · ${product.entryTime}", color = LaokPalette.textSecondary, style = MaterialTheme.typography.labelMedium)
                if (product.recycler.isNotBlank()) Text("回收 · ${product.recycler}", color = LaokPalette.textSecondary, style = MaterialTheme.typography.labelMedium)
                if (product.appraiser.isNotBlank()) Text("鉴定 · ${product.appraiser}", color = LaokPalette.textSecondary, style = MaterialTheme.typography.labelMedium)
                if (product.downloadStatus.isNotBlank()) Text(product.downloadStatus, color = LaokPalette.textSecondary, style = MaterialTheme.typography.labelSmall)
            }
        }

        // The toggle exists only in the all-prices mode. Outside that mode the expanded flag
        // cannot change, so the panel stays in whatever state it was last left.
        if (showAllPrices && !showSaleOnly) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp)
                    .clickable { expanded = !expanded },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    if (expanded) "收起" else "更多信息",
                    color = LaokPalette.gold,
                    style = MaterialTheme.typography.labelSmall
                )
                AppIconView(
                    if (expanded) AppIcon.ExpandLess else AppIcon.ExpandMore,
                    tint = LaokPalette.gold,
                    size = 14.dp
                )
            }
        }
    }
    // The divider is outside the card's Column, so it is emitted as a separate child in the
    // caller's layout, directly after the card.
    HorizontalDivider(thickness = 0.5.dp, color = LaokPalette.divider)
}

/** 两列指标行 */
@Composable
private fun DetailRow(l1: String, v1: String, l2: String, v2: String) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Text("$l1：$v1", color = LaokPalette.textSecondary, style = MaterialTheme.typography.labelSmall)
        Text("$l2：$v2", color = LaokPalette.textSecondary, style = MaterialTheme.typography.labelSmall)
    }
}
