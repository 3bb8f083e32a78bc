package com.telvezo.watch.ui.customer

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.telvezo.watch.auth.CustomerCartStore
import com.telvezo.watch.network.AppApiClient
import com.telvezo.watch.network.CustomerProduct

/**
 * Product detail screen: image gallery, price, delivery and service rows,
 * reviews, store card and the bottom purchase bar.
 */
@Composable
fun MpDetailScreen(
    productId: Long,
    onBack: () -> Unit,
    onGoCart: () -> Unit,
    onGoHome: () -> Unit = {},
    onAdded: () -> Unit
) {
    val context = LocalContext.current
    fun toast(s: String) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show()
    }
    var loading by remember { mutableStateOf(true) }
    var product by remember { mutableStateOf<CustomerProduct?>(null) }
    var tip by remember { mutableStateOf<String?>(null) }
    var idx by remember { mutableIntStateOf(0) }

    // Keyed on productId, so a new id reloads the product. Any failure of fetchProduct becomes
    // null and shows the not-found text rather than an error.
    LaunchedEffect(productId) {
        loading = true
        product = runCatching { AppApiClient.shared.fetchProduct(productId) }.getOrNull()
        // Resets the gallery to the first slide so an index from the previous product is not
        // carried over.
        idx = 0
        loading = false
    }

    Column(Modifier.fillMaxSize().background(MpColors.pageGray)) {
        when {
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = MpColors.tabActive)
            }
            product == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("商品不存在")
            }
            else -> {
                // A delegated state property cannot be smart-cast, so the null check in the branch
                // above is repeated with !!.
                val p = product!!
                // Gallery image URLs are taken from the product's remark field, not from a
                // dedicated image list.
                val urls = AppApiClient.imageUrls(p.remark)
                // Gallery: real images or a name placeholder, followed by the item code slide
                val displayImgs = buildList {
                    // With no images, one placeholder slide shows the first character of the name,
                    // or "表" when the name is null. An empty name gives a blank placeholder.
                    if (urls.isEmpty()) add("ph:${p.name?.take(1) ?: "表"}") else addAll(urls)
                    // The code slide is always appended, so displayImgs never has fewer than two
                    // entries and first() below cannot throw.
                    add("code:${p.barCode?.takeIf { it.isNotBlank() } ?: "一物一码"}")
                }
                // A null status counts as available. Any non-zero status counts as sold out and
                // blocks both purchase buttons.
                val sold = p.status?.let { it != 0 } ?: false
                val cond = p.ext?.condition?.takeIf { it.isNotBlank() }
                // Subtitle fallback order is condition ("成色 · …"), then category name, then a
                // fixed label. Blank values are skipped at each step.
                val near = cond?.let { "成色 · $it" } ?: p.categoryName?.takeIf { it.isNotBlank() } ?: "腕表精选"
                // An empty string is passed to the cart as the cover when the product has no
                // images.
                val cover = urls.firstOrNull() ?: ""
                val brand = p.name ?: ""

                // weight(1f) gives the scrolling area only the height left after the bottom bar,
                // so the bar stays pinned below it.
                Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                    Box(Modifier.fillMaxWidth().aspectRatio(1f).background(Color.White)) {
                        // getOrNull guards against idx being past the end while a recomposition
                        // races the reset in the effect.
                        val current = displayImgs.getOrNull(idx) ?: displayImgs.first()
                        when {
                            // Slides are told apart by prefix: "code:" and "ph:" are drawn
                            // locally, and anything else is loaded as an image URL.
                            current.startsWith("code:") -> {
                                Box(
                                    Modifier.fillMaxSize().background(
                                        Brush.linearGradient(listOf(Color(0xFF111111), Color(0xFF333333)))
                                    ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        current.removePrefix("code:"),
                                        color = Color.White.copy(alpha = 0.85f),
                                        fontSize = 16.sp,
                                        letterSpacing = 2.sp
                                    )
                                }
                            }
                            current.startsWith("ph:") -> {
                                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                    Box(
                                        Modifier.size(140.dp)
                                            .background(
                                                Brush.linearGradient(listOf(Color(0xFFECECEC), Color(0xFFCFCFCF))),
                                                CircleShape
                                            ),
                                        contentAlignment = Alignment.Center
                                    ) { Text(current.removePrefix("ph:"), color = Color(0xFF555555), fontSize = 48.sp) }
                                }
                            }
                            else -> {
                                AsyncImage(
                                    model = current,
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                        Text(
                            "←",
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .padding(12.dp)
                                .background(Color.Black.copy(alpha = 0.35f), CircleShape)
                                .clickable(onClick = onBack)
                                .padding(horizontal = 10.dp, vertical = 4.dp),
                            color = Color.White,
                            fontSize = 22.sp
                        )
                        if (displayImgs.size > 1) {
                            Row(
                                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(16.dp)
                            ) {
                                Text(
                                    "‹",
                                    modifier = Modifier
                                        .background(Color.Black.copy(alpha = 0.4f), CircleShape)
                                        .clickable {
                                            // Wraps backwards, for example with 3 slides going
                                            // back from index 0 lands on index 2.
                                            idx = if (idx <= 0) displayImgs.lastIndex else idx - 1
                                        }.padding(horizontal = 10.dp, vertical = 2.dp),
                                    color = Color.White,
                                    fontSize = 22.sp
                                )
                                // Shown 1-based, for example index 0 of 3 reads "1/3".
                                Text(
                                    "${idx + 1}/${displayImgs.size}",
                                    modifier = Modifier
                                        .background(Color.Black.copy(alpha = 0.45f), RoundedCornerShape(10.dp))
                                        .padding(horizontal = 10.dp, vertical = 4.dp),
                                    color = Color.White,
                                    fontSize = 11.sp
                                )
                                Text(
                                    "›",
                                    modifier = Modifier
                                        .background(Color.Black.copy(alpha = 0.4f), CircleShape)
                                        .clickable {
                                            // Wraps forwards, for example with 3 slides going
                                            // forward from index 2 returns to index 0.
                                            idx = if (idx >= displayImgs.lastIndex) 0 else idx + 1
                                        }.padding(horizontal = 10.dp, vertical = 2.dp),
                                    color = Color.White,
                                    fontSize = 22.sp
                                )
                            }
                        }
                    }

                    Column(Modifier.fillMaxWidth().padding(top = 8.dp).background(Color.White).padding(14.dp)) {
                        Text(mpFormatPrice(p.salePrice), fontSize = 24.sp, fontWeight = FontWeight.Bold)
                        Row(Modifier.fillMaxWidth().padding(top = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                            // toLong drops the fractional part, so a sale price of 1999.9 reads
                            // "参考公价：1999". A null price shows nothing.
                            Text(
                                p.salePrice?.let { "参考公价：${it.toLong()}" } ?: "",
                                color = MpColors.textMuted,
                                fontSize = 12.sp
                            )
                            // Stock is not read from the product. Any unsold item shows a
                            // remaining count of 1.
                            Text(
                                if (sold) "已售罄" else "剩余 1",
                                color = MpColors.textMuted,
                                fontSize = 12.sp
                            )
                        }
                        Row(Modifier.fillMaxWidth().padding(top = 12.dp), verticalAlignment = Alignment.Top) {
                            Column(Modifier.weight(1f)) {
                                Text(brand, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                                Text(near, modifier = Modifier.padding(top = 4.dp), color = MpColors.textMuted, fontSize = 12.sp)
                            }
                            Text("分享", color = Color(0xFF666666), fontSize = 12.sp, modifier = Modifier.clickable {
                                toast("请使用系统分享")
                            }.padding(4.dp))
                        }
                    }

                    Column(Modifier.fillMaxWidth().padding(top = 8.dp).background(Color.White).padding(horizontal = 14.dp)) {
                        MpDetailRow(
                            "配送",
                            "选择地址查看送达时间",
                            "暂无地址信息，请选择地址",
                            "添加地址 ›"
                        ) { toast("地址管理即将开放，可先提交购买意向") }
                        HorizontalDivider(color = Color(0xFFF3F3F3))
                        MpDetailRow("服务", "退货包运费 · 线下门店 · 到店看表", null, "›") {
                            toast("退货包运费 · 线下门店 · 到店看表")
                        }
                    }

                    Column(Modifier.fillMaxWidth().padding(top = 8.dp).background(Color.White).padding(14.dp)) {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                            Text("商品评价", fontSize = 14.sp)
                            Text("暂无评价", color = MpColors.textMuted, fontSize = 12.sp)
                        }
                        Spacer(Modifier.height(12.dp))
                        Row(Modifier.fillMaxWidth().clickable { toast("暂无店铺评价") }, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                            Text("该商品所属店铺评价", fontSize = 14.sp)
                            Text("查看全部 ›", color = MpColors.textMuted, fontSize = 12.sp)
                        }
                    }

                    Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp).background(Color.White).padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(44.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFF111111)), contentAlignment = Alignment.Center) {
                            Text("示", color = MpColors.vipGold, fontWeight = FontWeight.Bold)
                        }
                        Spacer(Modifier.width(10.dp))
                        Column(Modifier.weight(1f)) {
                            Text("示例商店", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                            Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(
                                    "企业认证",
                                    color = MpColors.tabActive,
                                    fontSize = 9.sp,
                                    modifier = Modifier
                                        .background(Color(0xFFFDECEB), RoundedCornerShape(3.dp))
                                        .padding(horizontal = 5.dp, vertical = 2.dp)
                                )
                                Text(
                                    "门店同款库存",
                                    color = Color(0xFFA67C00),
                                    fontSize = 9.sp,
                                    modifier = Modifier
                                        .background(Color(0xFFFFF4D6), RoundedCornerShape(3.dp))
                                        .padding(horizontal = 5.dp, vertical = 2.dp)
                                )
                            }
                        }
                        Text("进店逛逛", fontSize = 12.sp, modifier = Modifier
                            .border(1.dp, Color(0xFFDDDDDD), RoundedCornerShape(14.dp))
                            .clickable { onGoHome() }
                            .padding(horizontal = 11.dp, vertical = 5.dp))
                    }

                    // Set only by the add-to-cart button, and appears at the end of the scroll
                    // content, below the store card.
                    tip?.let {
                        Text(it, color = MpColors.tabActive, modifier = Modifier.padding(16.dp))
                    }
                    Spacer(Modifier.height(88.dp))
                }

                Row(
                    Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding().padding(horizontal = 8.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    MpDetailIconBtn("💬", "客服") { toast("请通过店铺客服咨询") }
                    MpDetailIconBtn("⌂", "店铺", onGoHome)
                    MpDetailIconBtn("🛒", "购物车", onGoCart)
                    Spacer(Modifier.width(4.dp))
                    // The sold check comes before CustomerCartStore.add so a sold-out item is
                    // never added. The cart id falls back to the route productId when the loaded
                    // product has no id.
                    Button(
                        onClick = {
                            if (sold) { toast("商品已售罄"); return@Button }
                            CustomerCartStore.add(p.id ?: productId, p.name ?: "腕表", p.salePrice, cover)
                            tip = "已加入购物车"
                            onAdded()
                        },
                        modifier = Modifier.weight(1f).height(38.dp),
                        shape = RoundedCornerShape(19.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF5F5F5), contentColor = MpColors.text),
                        contentPadding = PaddingValues(0.dp)
                    ) { Text("加入购物车", fontSize = 11.sp) }
                    Spacer(Modifier.width(6.dp))
                    // Adds the item the same way as the button above, then calls onAdded before
                    // navigating to the cart. No tip is set because the screen is being left.
                    Button(
                        onClick = {
                            if (sold) { toast("商品已售罄"); return@Button }
                            CustomerCartStore.add(p.id ?: productId, p.name ?: "腕表", p.salePrice, cover)
                            onAdded(); onGoCart()
                        },
                        modifier = Modifier.weight(1f).height(38.dp),
                        shape = RoundedCornerShape(19.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = MpColors.btnDark),
                        contentPadding = PaddingValues(0.dp)
                    ) { Text("立即购买", fontSize = 11.sp) }
                }
            }
        }
    }
}
