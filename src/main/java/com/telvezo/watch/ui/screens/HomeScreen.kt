package com.telvezo.watch.ui.screens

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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telvezo.watch.push.UnreadBadgeStore
import com.telvezo.watch.ui.theme.AppIcon
import com.telvezo.watch.ui.theme.AppIconView
import com.telvezo.watch.ui.theme.LaokPalette

/** 首页工作台：顶部栏 + 快捷卡 + 销售 / 业务 / 仓库 / 店铺模块。 */
@Composable
fun HomeScreen(
    onGoScan: () -> Unit,
    onGoStorePicker: () -> Unit,
    storeName: String,
    onGoProducts: () -> Unit,
    onGoLocked: () -> Unit,
    onGoOrders: () -> Unit,
    onGoCrm: () -> Unit,
    onGoWorkOrders: () -> Unit,
    onGoWarehouse: () -> Unit,
    onGoLocation: () -> Unit,
    onGoPledge: () -> Unit,
    onGoInventory: () -> Unit,
    onGoRepair: () -> Unit,
    onGoSfShipping: () -> Unit,
    onGoTempWarehouse: () -> Unit,
    onGoStockAge: () -> Unit,
    onGoRecycle: () -> Unit,
    onGoPurchase: () -> Unit,
    onGoStoreReport: () -> Unit,
    onGoExposure: () -> Unit,
    onGoSalary: () -> Unit,
    onGoStatement: () -> Unit,
    onGoShopShare: () -> Unit,
    onGoAppIntents: () -> Unit,
    onGoMessages: () -> Unit,
) {
    val unreadCount by UnreadBadgeStore.count.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LaokPalette.bgGray)
            .verticalScroll(rememberScrollState()),
    ) {
        // 顶部栏：扫码 | 店铺选择 | 消息
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(LaokPalette.surface)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Box(
                modifier = Modifier
                    .clickable(onClick = onGoScan)
                    .padding(4.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                AppIconView(AppIcon.QrCodeScanner, tint = LaokPalette.textPrimary, size = 22.dp)
            }
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clickable(onClick = onGoStorePicker),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                AppIconView(AppIcon.Store, tint = LaokPalette.gold, size = 16.dp)
                Text(
                    text = storeName,
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .weight(1f, fill = false),
                    color = LaokPalette.textPrimary,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
                AppIconView(AppIcon.ExpandMore, tint = LaokPalette.textSecondary, size = 16.dp)
            }
            Box(
                modifier = Modifier
                    .clickable(onClick = onGoMessages)
                    .padding(4.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                AppIconView(AppIcon.Campaign, tint = LaokPalette.textSecondary, size = 22.dp)
                if (unreadCount > 0) {
                    val text = if (unreadCount > 99) "99+" else unreadCount.toString()
                    Text(
                        text = text,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = 6.dp, y = (-6).dp)
                            .background(LaokPalette.priceRed, CircleShape)
                            .padding(horizontal = 4.dp, vertical = 2.dp),
                        color = Color.White,
                        fontSize = 9.sp,
                    )
                }
            }
        }

        // 快捷卡
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(LaokPalette.surface)
                .padding(horizontal = 8.dp, vertical = 12.dp),
        ) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                QuickTile("在售商品", AppIcon.ShoppingBag, onGoProducts, modifier = Modifier.weight(1f))
                QuickTile("锁单中", AppIcon.Lock, onGoLocked, modifier = Modifier.weight(1f))
                QuickTile("订单管理", AppIcon.Description, onGoOrders, modifier = Modifier.weight(1f))
                Spacer(Modifier.weight(1f))
            }
        }

        Spacer(Modifier.height(8.dp))
        ModuleSection(title = "销售模块") {
            Row(
                modifier = Modifier.padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                QuickTile("维修保养", AppIcon.Build, onGoRepair, modifier = Modifier.weight(1f))
                QuickTile("顺丰发货", AppIcon.LocalShipping, onGoSfShipping, modifier = Modifier.weight(1f))
                Spacer(Modifier.weight(1f))
                Spacer(Modifier.weight(1f))
            }
        }

        Spacer(Modifier.height(8.dp))
        ModuleSection(title = "业务模块") {
            Row(
                modifier = Modifier.padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                QuickTile("客户跟进", AppIcon.Chat, onGoCrm, modifier = Modifier.weight(1f))
                QuickTile("购买意向", AppIcon.ListAlt, onGoAppIntents, modifier = Modifier.weight(1f))
                QuickTile("守单工单", AppIcon.ListAlt, onGoWorkOrders, modifier = Modifier.weight(1f))
                Spacer(Modifier.weight(1f))
            }
        }

        Spacer(Modifier.height(8.dp))
        ModuleSection(title = "仓库模块") {
            Column(modifier = Modifier.padding(horizontal = 8.dp), verticalArrangement = Arrangement.spacedBy(0.dp)) {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    QuickTile("仓库", AppIcon.Inventory, onGoWarehouse, modifier = Modifier.weight(1f))
                    QuickTile("商品位置", AppIcon.Place, onGoLocation, modifier = Modifier.weight(1f))
                    QuickTile("质押商品", AppIcon.Lock, onGoPledge, modifier = Modifier.weight(1f))
                    QuickTile("商品盘点", AppIcon.PieChart, onGoInventory, modifier = Modifier.weight(1f))
                }
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    QuickTile("临时仓", AppIcon.Home, onGoTempWarehouse, modifier = Modifier.weight(1f))
                    QuickTile("库龄预警", AppIcon.Bolt, onGoStockAge, modifier = Modifier.weight(1f))
                    QuickTile("回收站", AppIcon.Delete, onGoRecycle, modifier = Modifier.weight(1f))
                    QuickTile("采购清单", AppIcon.MenuBook, onGoPurchase, modifier = Modifier.weight(1f))
                }
            }
        }

        Spacer(Modifier.height(8.dp))
        ModuleSection(title = "店铺模块") {
            Column(modifier = Modifier.padding(horizontal = 8.dp)) {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    QuickTile("报表", AppIcon.PieChart, onGoStoreReport, modifier = Modifier.weight(1f))
                    QuickTile("曝光指数", AppIcon.TrendingUp, onGoExposure, modifier = Modifier.weight(1f))
                    QuickTile("薪资管理", AppIcon.Payments, onGoSalary, modifier = Modifier.weight(1f))
                    QuickTile("对账单", AppIcon.Description, onGoStatement, modifier = Modifier.weight(1f))
                }
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    QuickTile("店铺分享", AppIcon.Store, onGoShopShare, modifier = Modifier.weight(1f))
                    Spacer(Modifier.weight(1f))
                    Spacer(Modifier.weight(1f))
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
private fun ModuleSection(title: String, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(LaokPalette.surface)
            .padding(bottom = 12.dp),
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            color = LaokPalette.textPrimary,
            style = MaterialTheme.typography.titleMedium,
        )
        content()
    }
}

@Composable
private fun QuickTile(
    title: String,
    icon: AppIcon,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .height(84.dp)
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        AppIconView(icon, tint = LaokPalette.gold, size = 24.dp)
        Spacer(Modifier.height(6.dp))
        Text(
            text = title,
            color = LaokPalette.textPrimary,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
