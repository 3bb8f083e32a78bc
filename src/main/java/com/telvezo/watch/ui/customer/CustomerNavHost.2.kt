package com.telvezo.watch.ui.customer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvezo.watch.network.CustomerProduct

// ── Home ───────────────────────────────────────────────────────────────

@Composable
fun MpHomeScreen(
    onOpenDetail: (Long) -> Unit,
    onOpenProducts: (brand: String) -> Unit,
) {
    // Kept as MutableState holders, not only delegates, so the holders themselves can be passed to
    // MpHomeScreenReload; loading and featured read from them.
    val loadingState = remember { mutableStateOf(true) }
    val loading by loadingState
    val productsState = remember { mutableStateOf<List<CustomerProduct>>(emptyList()) }
    val featured by productsState
    val scope = rememberCoroutineScope()

    // The Unit key runs this once each time the screen enters composition. Recompositions do not
    // restart it.
    LaunchedEffect(Unit) {
        MpHomeScreenReload(scope, loadingState, productsState)
    }

    // The whole page scrolls as one Column, so every product card below is composed at once rather
    // than lazily.
    Column(
        Modifier
            .fillMaxSize()
            .background(MpColors.pageBg)
            .verticalScroll(rememberScrollState())
    ) {
        // Tiles at top, each with its own background brush
        val tileBg = listOf(MpColors.tile0, MpColors.tile1, MpColors.tile2)
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each tile takes its background by index from tileBg, so mpTiles must have at most
            // three entries or tileBg[idx] throws.
            mpTiles.forEachIndexed { idx, t ->
                Box(
                    Modifier
                        .weight(1f)
                        .height(100.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(tileBg[idx])
                        .clickable { onOpenProducts(t.key) }
                        .padding(8.dp),
                    contentAlignment = Alignment.BottomStart,
                ) {
                    Column {
                        Text(
                            t.title,
                            color = Color.White,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Text(
                            t.en,
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 9.sp
                        )
                    }
                }
            }
        }

        // 已售欣赏 banner
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .height(110.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(MpColors.bannerBrush)
                .clickable { onOpenProducts("") }
                .padding(start = 16.dp, top = 24.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Column {
                Text(
                    "已售欣赏",
                    color = MpColors.bannerGold,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "经典成交 · 腕表鉴赏",
                    color = Color.White.copy(alpha = 0.75f),
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 6.dp),
                )
            }
        }

        // Brand grid (5 columns, round chips with brand initial)
        Column(Modifier
            .padding(top = 8.dp)) {
            mpBrands.chunked(5).forEach { row ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    row.forEach { b ->
                        Column(
                            Modifier
                                .weight(1f)
                                .clickable {
                                    // The "more" and "all" actions pass an empty string, like the
                                    // banner and the search bar, instead of the brand keyword.
                                    if (b.action == "more" || b.action == "all") onOpenProducts("")
                                    else onOpenProducts(b.keyword)
                                }
                                .padding(vertical = 8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Box(
                                Modifier
                                    .size(36.dp)
                                    .background(MpColors.searchBg, RoundedCornerShape(50)),
                                contentAlignment = Alignment.Center,
                            ) {
                                // take(1) gives an empty chip label, not an error, when en is
                                // empty.
                                Text(
                                    b.en.take(1),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                            Text(
                                b.name,
                                color = MpColors.text,
                                fontSize = 11.sp,
                                modifier = Modifier.padding(top = 4.dp)
                            )
                        }
                    }
                    // Pads a short last row so every chip keeps one fifth of the width. With 12
                    // brands, the last row holds 2 chips and 3 spacers.
                    repeat(5 - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }

        // Search bar
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 12.dp)
                .height(36.dp)
                .clip(RoundedCornerShape(MpColors.radiusPill))
                .background(MpColors.searchBg)
                .clickable { onOpenProducts("") },
            contentAlignment = Alignment.Center,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("⌕", color = MpColors.textMuted, fontSize = 16.sp)
                Spacer(Modifier.width(6.dp))
                Text(
                    "搜索商品",
                    color = MpColors.textMuted,
                    fontSize = 13.sp
                )
            }
        }

        // Product list
        if (loading && featured.isEmpty()) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    Modifier.size(28.dp),
                    color = MpColors.tabActive
                )
            }
        } else if (featured.isNotEmpty()) {
            // Two cards per row. An odd count leaves the last row with one card.
            featured.chunked(2).forEach { row ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(0.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    row.forEach { p ->
                        MpProductCard(
                            p,
                            Modifier.weight(1f),
                            { p.id?.let(onOpenDetail) }
                        )
                    }
                    // Fills the empty half of a one-card row so that card stays half width instead
                    // of stretching across the row.
                    if (row.size == 1) Spacer(Modifier.weight(1f))
                }
            }
            Text(
                "没有更多了",
                color = Color(0xFFAAAAAA),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            )
        } else {
            // Reached only when loading is false and the list is empty.
            Text(
                "暂无在售腕表",
                color = MpColors.textMuted,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp)
            )
        }

        Spacer(Modifier.height(16.dp))
    }
}
