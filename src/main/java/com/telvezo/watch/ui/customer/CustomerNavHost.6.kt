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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.update.AppUpdateChecker

// Member page: header with member info, stats, intent and menu cards, and the version line.
@Composable
fun MpMineScreen(
    cartCount: Int,
    onSmsLogin: () -> Unit,
    onStaffLogin: () -> Unit,
    onInvite: () -> Unit,
    onGoCart: () -> Unit,
    onCheckUpdate: () -> Unit,
) {
    val ctx = LocalContext.current
    val version = AppUpdateChecker.currentVersionName(ctx)
    // The login flag is local state seeded from AuthStore. It is re-read once each time this
    // screen enters composition, and it is cleared by the logout item below. Nothing else
    // refreshes it, so any UI keyed on `member` follows this variable, not AuthStore directly.
    var member by remember { mutableStateOf(AuthStore.isMemberLoggedIn()) }
    LaunchedEffect(Unit) { member = AuthStore.isMemberLoggedIn() }

    val inset = 14.dp
    val rowGap = 10.dp
    val pagePad = 12.dp

    // background is applied before verticalScroll, so the gray fills the whole viewport while the
    // content scrolls over it.
    Column(
        Modifier
            .fillMaxSize()
            .background(MpColors.pageGray)
            .verticalScroll(rememberScrollState()),
    ) {
        Column(Modifier.background(MpColors.heroBrush)) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = inset, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier
                        .size(55.dp)
                        .background(Color.White.copy(alpha = 0.55f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("星", color = Color(0xFF6B5638), fontSize = 20.sp)
                }
                Spacer(Modifier.width(rowGap))
                Column(Modifier.weight(1f)) {
                    Text(
                        if (member) {
                            // Display name falls back in order: nickname, then mobile, then the
                            // generic member label. A null from both lookups still shows text.
                            AuthStore.memberNickname()
                                ?: AuthStore.memberMobile()
                                ?: "星辰名品会员"
                        } else {
                            "点击登录会员"
                        },
                        color = Color(0xFF2B2218),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        "成长值 0",
                        Modifier
                            .padding(top = 6.dp)
                            .background(Color.White.copy(alpha = 0.45f), RoundedCornerShape(10.dp))
                            .padding(horizontal = 7.dp, vertical = 2.dp),
                        color = Color(0xFF5A4A36),
                        fontSize = 10.sp,
                    )
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("▦", color = Color(0xFF4A3C2C), fontSize = 18.sp)
                    Text("会员码", color = Color(0xFF4A3C2C), fontSize = 10.sp)
                }
            }
            // Only the top corners are rounded, so the bar sits flush on the hero's bottom edge
            // with square lower corners.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                    .background(MpColors.vipBar)
                    .padding(horizontal = inset, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text("星辰名品", color = MpColors.vipGold, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
                Text(
                    if (member) "会员中心 ›" else "成为会员 ›",
                    color = Color(0xFFD8BF8A),
                    fontSize = 12.sp,
                )
            }
        }

        // The SMS login banner shows only while no member is signed in, and it disappears as soon
        // as `member` turns false→true on re-entry.
        if (!member) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = pagePad, vertical = 8.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White)
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "登录手机号，意向管理更轻松",
                    Modifier.weight(1f),
                    color = Color(0xFF666666),
                    fontSize = 11.sp,
                )
                // clip comes before clickable so the ripple stays inside the rounded shape.
                // padding comes after clickable so the padded area is part of the tap target.
                Text(
                    "登录",
                    Modifier
                        .clip(RoundedCornerShape(inset))
                        .background(MpColors.tabActive)
                        .clickable(onClick = onSmsLogin)
                        .padding(horizontal = inset, vertical = 6.dp),
                    color = Color.White,
                    fontSize = 13.sp,
                )
            }
        }

        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = pagePad)
                .clip(RoundedCornerShape(6.dp))
                .background(Color.White)
                .padding(vertical = inset),
            verticalAlignment = Alignment.Top,
        ) {
            listOf(
                "0" to "积分",
                "0" to "权益卡",
                "0" to "优惠券",
                cartCount.toString() to "意向清单",
            ).forEachIndexed { idx, (n, label) ->
                Column(
                    Modifier
                        .weight(1f)
                        .clickable(enabled = idx == 3, onClick = onGoCart),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(n, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                    Text(
                        label,
                        Modifier.padding(top = 4.dp),
                        fontSize = 11.sp,
                        color = Color(0xFF888888),
                    )
                }
            }
        }

        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = pagePad, vertical = 8.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(Color.White)
                .padding(pagePad),
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text("我的意向", fontSize = 14.sp)
                Text(
                    "查看全部 ›",
                    Modifier.clickable(onClick = onGoCart),
                    fontSize = 11.sp,
                    color = MpColors.textMuted,
                )
            }
            Spacer(Modifier.height(12.dp))
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                // All five status tiles open the cart through the same onGoCart callback. No tile
                // passes its label on.
                listOf("询" to "待确认", "看" to "预约看表", "成" to "已成交", "评" to "待评价", "后" to "售后服务")
                    .forEach { (icon, label) ->
                        Column(
                            Modifier
                                .weight(1f)
                                .clickable(onClick = onGoCart),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Box(
                                Modifier
                                    .size(28.dp)
                                    .background(MpColors.pageGray, CircleShape),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(icon, fontSize = 11.sp)
                            }
                            Text(
                                label,
                                Modifier.padding(top = 4.dp),
                                fontSize = 11.sp,
                                color = Color(0xFF555555),
                            )
                        }
                    }
            }
        }

        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = pagePad)
                .clip(RoundedCornerShape(6.dp))
                .background(Color.White),
        ) {
            // Logs out when a member is signed in, otherwise starts the SMS login.
            val loginOrLogout: () -> Unit = remember(onSmsLogin) {
                {
                    // `member` is a state-backed delegate, so this reads the value at click time.
                    // That is why remembering the lambda keyed only on onSmsLogin does not leave
                    // it holding a stale login flag.
                    if (member) {
                        AuthStore.logoutMember()
                        // Clearing the flag here makes the header, the login banner and the
                        // "会员中心/成为会员" label recompose straight after logout. Otherwise they would
                        // keep showing the member view until the screen re-entered composition.
                        member = false
                    } else onSmsLogin()
                }
            }
            // List order is the on-screen order, and it decides which row ends without a divider.
            val items = buildList<Pair<String, () -> Unit>> {
                add("购物车" to onGoCart)
                add("短信登录/退出" to loginOrLogout)
                add("员工工作台" to onStaffLogin)
                add("我有邀请码" to onInvite)
                add("检查更新" to onCheckUpdate)
            }
            items.forEachIndexed { i, (title, action) ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { action() }
                        .padding(horizontal = inset, vertical = 14.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(title, fontSize = 14.sp)
                    Text("›", color = Color(0xFFCCCCCC), fontSize = 16.sp)
                }
                // Dividers go only between rows, never after the last. The five items give four
                // dividers.
                if (i < items.lastIndex) {
                    HorizontalDivider(
                        Modifier.padding(horizontal = inset),
                        color = Color(0xFFF3F3F3),
                    )
                }
            }
        }

        Text(
            "当前版本 $version",
            Modifier
                .fillMaxWidth()
                .padding(24.dp),
            color = MpColors.textMuted,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
    }
}
