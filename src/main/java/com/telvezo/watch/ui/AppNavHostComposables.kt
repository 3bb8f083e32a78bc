/*
 * Holds one ready-made content lambda per navigation destination, each typed to match the content
 * parameter that Navigation Compose's composable() builder takes. When a route is shown, its
 * lambda runs inside that destination's AnimatedContentScope and calls a single screen composable.
 * No lambda reads the NavBackStackEntry or shares state with another, so calling order does not
 * matter.
 */
package com.telvezo.watch.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.telvezo.watch.ui.screens.AppIntentsScreen
import com.telvezo.watch.ui.screens.CrmCustomersScreen
import com.telvezo.watch.ui.screens.ExposureScreen
import com.telvezo.watch.ui.screens.MessagesScreen
import com.telvezo.watch.ui.screens.OrdersScreen
import com.telvezo.watch.ui.screens.PledgeScreen
import com.telvezo.watch.ui.screens.ProductLocationScreen
import com.telvezo.watch.ui.screens.PurchaseScreen
import com.telvezo.watch.ui.screens.RecycleScreen
import com.telvezo.watch.ui.screens.RepairScreen
import com.telvezo.watch.ui.screens.SalaryScreen
import com.telvezo.watch.ui.screens.SfShippingScreen
import com.telvezo.watch.ui.screens.ShopShareScreen
import com.telvezo.watch.ui.screens.StatementScreen
import com.telvezo.watch.ui.screens.StockAgeScreen
import com.telvezo.watch.ui.screens.TempWarehouseScreen
import com.telvezo.watch.ui.screens.WarehouseScreen
import com.telvezo.watch.ui.screens.InventoryCheckScreen

/**
 * NavHost 中各路由的 composable 内容，均不捕获外部状态，作为单例复用。
 */
internal object AppNavHostComposables {

    /**
     * The NavBackStackEntry parameter goes unused in every lambda here, so route arguments and the
     * entry's saved state never reach these screens. To pass one on, name the parameter and read
     * it, for example { entry -> OrdersScreen() } using entry.arguments.
     */
    internal val ordersContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { OrdersScreen() }
    /**
     * This is the only entry that passes an argument to its screen. The argument is a fixed string
     * literal, so the screen receives the same value however the route was opened.
     */
    internal val warehouseContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { WarehouseScreen("仓库") }
    internal val locationContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { ProductLocationScreen() }
    internal val pledgeContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { PledgeScreen() }
    internal val inventoryContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { InventoryCheckScreen() }
    internal val crmContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { CrmCustomersScreen() }
    internal val repairContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { RepairScreen() }
    internal val sfShippingContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { SfShippingScreen() }
    internal val tempWarehouseContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { TempWarehouseScreen() }
    internal val stockAgeContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { StockAgeScreen() }
    internal val recycleContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { RecycleScreen() }
    internal val purchaseContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { PurchaseScreen() }
    internal val exposureContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { ExposureScreen() }
    internal val salaryContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { SalaryScreen() }
    internal val statementContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { StatementScreen() }
    internal val messagesContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { MessagesScreen() }
    internal val shopShareContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { ShopShareScreen() }
    /**
     * A new destination needs another val of this exact function type, so that it can be handed
     * directly to composable() without wrapping.
     */
    internal val appIntentsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { AppIntentsScreen() }
}
