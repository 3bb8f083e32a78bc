/*
 * Builds the app's main shell: a scaffold whose bottom bar holds two tab buttons and two action
 * buttons, with a navigation host showing the current page above it. State is kept in remembered
 * holders created once in AppNavHost: the selected tab index, two flags that show the inbound and
 * billing sheets, and the store name. These holders go to the bar's click handlers and to the home
 * and store-picker route contents, so those can change them. On first composition the saved
 * warehouse is checked against the server's list. A deep-link flag can switch the UI to the
 * messages page at any time.
 */
package com.telvezo.watch.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.compose.runtime.collectAsState
import com.telvezo.watch.auth.StoreSession
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.push.DeepLinkBus
import com.telvezo.watch.ui.screens.AppIntentsScreen
import com.telvezo.watch.ui.screens.CrmCustomersScreen
import com.telvezo.watch.ui.screens.ExposureScreen
import com.telvezo.watch.ui.screens.InventoryCheckScreen
import com.telvezo.watch.ui.screens.LockedOrdersScreen
import com.telvezo.watch.ui.screens.MessagesScreen
import com.telvezo.watch.ui.screens.OnSaleProductsScreen
import com.telvezo.watch.ui.screens.OrdersScreen
import com.telvezo.watch.ui.screens.PledgeScreen
import com.telvezo.watch.ui.screens.ProductDetailScreen
import com.telvezo.watch.ui.screens.ProductLocationScreen
import com.telvezo.watch.ui.screens.PurchaseScreen
import com.telvezo.watch.ui.screens.RecycleScreen
import com.telvezo.watch.ui.screens.RepairScreen
import com.telvezo.watch.ui.screens.SalaryScreen
import com.telvezo.watch.ui.screens.SfShippingScreen
import com.telvezo.watch.ui.screens.ShopShareScreen
import com.telvezo.watch.ui.screens.StatementScreen
import com.telvezo.watch.ui.screens.StockAgeScreen
import com.telvezo.watch.ui.screens.StoreReportScreen
import com.telvezo.watch.ui.screens.TempWarehouseScreen
import com.telvezo.watch.ui.screens.WarehouseScreen
import com.telvezo.watch.ui.screens.WorkOrdersScreen
import com.telvezo.watch.ui.sheets.BillingSheet
import com.telvezo.watch.ui.sheets.InboundSheet
import com.telvezo.watch.ui.theme.AppIcon
import com.telvezo.watch.ui.theme.AppIconView
import com.telvezo.watch.ui.theme.LaokPalette

@Composable
fun AppNavHost(
    onLogout: () -> Unit = NoLogout,
    onCheckUpdate: () -> Unit = NoUpdateCheck,
) {
    val navController = rememberNavController()
    // The State objects are kept alongside the delegated vars so they can be passed by reference
    // to the tab, sheet and route handlers, which then change the same values this function reads.
    // Tab index 0 highlights the home tab and 3 highlights the mine tab.
    val selectedTabState = remember { mutableIntStateOf(0) }
    var selectedTab by selectedTabState
    val showInboundState = remember { mutableStateOf(false) }
    val showInbound by showInboundState
    val showBillingState = remember { mutableStateOf(false) }
    val showBilling by showBillingState
    val storeNameState = remember { mutableStateOf(StoreSession.warehouseName()) }
    var storeName by storeNameState

    // Keyed on Unit, so this runs once while AppNavHost stays in composition and is not restarted
    // by recompositions.
    LaunchedEffect(Unit) {
        // Match the saved warehouse against the server list, falling back to the first entry.
        runCatching {
            val meta = LaokApiClient.shared.fetchMeta()
            val savedId = StoreSession.warehouseId()
            // For example, a saved id 7 with server ids [3, 5] matches nothing and falls back to
            // warehouse 3. An empty list yields null, and nothing is applied.
            val current = meta.warehouses.find { it.id == savedId } ?: meta.warehouses.firstOrNull()
            if (current != null) {
                // Session state is rewritten only when there was no saved id, when the fallback
                // chose a different warehouse, or when the stored name still equals that literal.
                // A matching id with a real name is left as it is.
                if (savedId == null || current.id != savedId || StoreSession.warehouseName() == "选择门店") {
                    StoreSession.apply(current.id, current.name)
                }
            }
            // The name is read back from StoreSession rather than from current, so the header
            // shows whatever the session holds after the optional apply.
            storeName = StoreSession.warehouseName()
        }
    }

    val openMessages by DeepLinkBus.openMessages.collectAsState()
    // Keyed on the collected flag, so this reruns each time its value changes, and only a true
    // value acts on it.
    LaunchedEffect(openMessages) {
        if (openMessages) {
            // The bar is reset to the home tab so the highlight agrees with messages being opened
            // from outside the app's own navigation.
            selectedTab = 0
            // launchSingleTop stops a repeated request from stacking a second messages entry when
            // that page is already on top.
            navController.navigate("messages") { launchSingleTop = true }
            // The flag is consumed only after navigate has been called.
            DeepLinkBus.consumeOpenMessages()
        }
    }

    Scaffold(
        bottomBar = {
            LaokBottomBar(
                selectedTab = selectedTab,
                onHome = HomeTabClick(navController, selectedTabState),
                onMine = MineTabClick(navController, selectedTabState),
                onInboundClick = ShowInboundOnClick(showInboundState),
                onBillingClick = ShowBillingOnClick(showBillingState),
            )
        },
        containerColor = LaokPalette.bgGray
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            // Each sheet is in the composition only while its flag is true. Its dismiss handler
            // receives the same state holder that the bar's click handler sets.
            if (showInbound) InboundSheet(onDismiss = HideInbound(showInboundState))
            if (showBilling) BillingSheet(onDismiss = HideBilling(showBillingState))

            // The start destination is "home", so the first screen matches the initial selectedTab
            // value of 0.
            NavHost(navController = navController, startDestination = "home") {
                // The home content gets the storeNameState holder, not its current value, so the
                // name it sees changes when the startup check above updates storeName.
                composable("home") { HomeRouteContent(navController, storeNameState)(this, it) }
                composable("mine") { MineRouteContent(onLogout, onCheckUpdate)(this, it) }
                composable("scan") { BarcodeScanRouteContent(navController)(this, it) }
                composable("messages") {
                    MessagesScreen(onBack = { navController.popBackStack() })
                }
                // The picker receives both the controller and the store-name holder.
                composable(LaokRoutes.StorePicker) { StorePickerRouteContent(navController, storeNameState)(this, it) }
                composable(LaokRoutes.ProductDetail) {
                    // The route's id is a String; the screen takes the product's Long id.
                    val productId = it.arguments?.getString("id")?.toLongOrNull() ?: 0L
                    // A missing or non-numeric id reaches the screen as 0. For example, "abc"
                    // gives toLongOrNull() null, and the elvis turns it into 0L.
                    ProductDetailScreen(
                        productId = productId,
                        onBack = { navController.popBackStack() },
                    )
                }
                // These routes take prebuilt content lambdas from AppNavHostComposables instead of
                // inline blocks.
                composable(LaokRoutes.SfShipping, content = AppNavHostComposables.sfShippingContent)
                composable(LaokRoutes.Repair, content = AppNavHostComposables.repairContent)
                composable(LaokRoutes.Exposure, content = AppNavHostComposables.exposureContent)
                composable(LaokRoutes.Salary, content = AppNavHostComposables.salaryContent)
                composable(LaokRoutes.Statement, content = AppNavHostComposables.statementContent)
                composable(LaokRoutes.ShopShare, content = AppNavHostComposables.shopShareContent)
                // The report's rows pass the route of the page they open (salary, statement).
                composable(LaokRoutes.StoreReport) { StoreReportScreen(onNavigate = { route -> navController.navigate(route) }) }
                // Warehouse.
                composable(LaokRoutes.Warehouse, content = AppNavHostComposables.warehouseContent)
                composable(LaokRoutes.Location, content = AppNavHostComposables.locationContent)
                composable(LaokRoutes.Pledge, content = AppNavHostComposables.pledgeContent)
                composable(LaokRoutes.Inventory, content = AppNavHostComposables.inventoryContent)
                // More warehouse pages.
                composable(LaokRoutes.TempWarehouse, content = AppNavHostComposables.tempWarehouseContent)
                composable(LaokRoutes.StockAge, content = AppNavHostComposables.stockAgeContent)
                composable(LaokRoutes.Recycle, content = AppNavHostComposables.recycleContent)
                composable(LaokRoutes.Purchase, content = AppNavHostComposables.purchaseContent)
                // Sales.
                composable(LaokRoutes.Products) { OnSaleProductsScreen(onGoDetail = ProductDetailNavigation(navController)) }
                composable(LaokRoutes.Locked) { LockedOrdersScreen(onGoDetail = ProductDetailNavigation(navController)) }
                composable(LaokRoutes.Orders, content = AppNavHostComposables.ordersContent)
                // CRM, app intents and work orders.
                composable(LaokRoutes.Crm, content = AppNavHostComposables.crmContent)
                composable(LaokRoutes.AppIntents, content = AppNavHostComposables.appIntentsContent)
                composable(LaokRoutes.WorkOrders) { WorkOrdersScreen() }
            }
        }
    }
}

/**
 * Four items each get weight 1f, so each takes a quarter of the row. Only the first and last can
 * be highlighted, for indices 0 and 3. The two middle action buttons open sheets and never change
 * selectedTab.
 */
@Composable
private fun LaokBottomBar(
    selectedTab: Int,
    onHome: () -> Unit,
    onMine: () -> Unit,
    onInboundClick: () -> Unit,
    onBillingClick: () -> Unit,
) {
    Surface(
        color = LaokPalette.surface,
        shadowElevation = LaokPalette.bottomBarElevation,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 12.dp)
                .padding(top = 10.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TabNavItem(
                icon = AppIcon.Home, title = "首页", selected = selectedTab == 0,
                onClick = onHome,
                modifier = Modifier.weight(1f),
            )
            TabActionItem(
                icon = AppIcon.Add, title = "入库", onClick = onInboundClick,
                modifier = Modifier.weight(1f),
            )
            TabActionItem(
                icon = AppIcon.Description, title = "开单", onClick = onBillingClick,
                modifier = Modifier.weight(1f),
            )
            TabNavItem(
                icon = AppIcon.Person, title = "我的", selected = selectedTab == 3,
                onClick = onMine,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * ActionCircle is the diameter of the action buttons. It is also the height of the tab icon box,
 * so all four labels sit on one line.
 */
private val ActionCircle = 44.dp
private val ActionIcon = 22.dp
private val TabIcon = 24.dp

@Composable
private fun TabNavItem(
    icon: AppIcon,
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One tint colours both the icon and the label, so a selected tab shows both in gold.
    val tint = if (selected) LaokPalette.gold else LaokPalette.textSecondary
    Column(
        modifier = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick,
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Box(
            modifier = Modifier.height(ActionCircle),
            contentAlignment = Alignment.Center,
        ) {
            AppIconView(icon = icon, tint = tint, size = TabIcon)
        }
        Text(
            text = title,
            color = tint,
            fontSize = 11.sp,
        )
    }
}

/**
 * Unlike TabNavItem, this takes no selected flag. Its label always uses the secondary colour and
 * its icon is always white on a gold circle.
 */
@Composable
private fun TabActionItem(
    icon: AppIcon,
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick,
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Box(
            modifier = Modifier
                .size(ActionCircle)
                .clip(CircleShape)
                .background(LaokPalette.goldSolid),
            contentAlignment = Alignment.Center,
        ) {
            AppIconView(icon = icon, tint = Color.White, size = ActionIcon)
        }
        Text(
            text = title,
            color = LaokPalette.textSecondary,
            fontSize = 11.sp,
        )
    }
}
