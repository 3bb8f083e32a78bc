package com.telvezo.watch.ui.customer

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.telvezo.watch.auth.CustomerCartStore

@Composable
fun CustomerNavHost(
    onEnterStaff: () -> Unit,
    onCheckUpdate: () -> Unit = {},
) {
    val controller = rememberNavController()
    // Tabs 0..2 show the bottom bar and any other value hides it. The initial 0 matches the start
    // destination C_HOME.
    val selectedTab = remember { mutableIntStateOf(0) }
    val cartTick = remember { mutableIntStateOf(0) }
    // Reading the tick during composition makes this scope recompose when routes bump it, which
    // changes the remember key below.
    val cartTickValue = cartTick.readCartTick()
    // The cart count is re-read from the store whenever the cart tick changes.
    val cartCount = remember(cartTickValue) { CustomerCartStore.count() }

    Scaffold(
        containerColor = MpColors.pageGray,
        bottomBar = {
            if (selectedTab.readSelectedTab() in 0..2) CustomerBottomBar(
                selectedTab = selectedTab.readSelectedTab(),
                cartCount = cartCount,
                onHomeTab = { goTab(controller, selectedTab, 0, C_HOME) },
                onCartTab = { goTab(controller, selectedTab, 1, C_CART) },
                onMineTab = { goTab(controller, selectedTab, 2, C_ORDERS) },
            )
        },
    ) { innerPadding ->
        NavHost(
            navController = controller,
            startDestination = C_HOME,
            modifier = Modifier.padding(innerPadding),
            builder = customerRoutes(
                selectedTab = selectedTab,
                controller = controller,
                cartTick = cartTick,
                cartCount = cartCount,
                onCheckUpdate = onCheckUpdate,
                onEnterStaff = onEnterStaff,
            ),
        )
    }
}

private fun MutableIntState.readSelectedTab(): Int = intValue

internal fun MutableIntState.readCartTick(): Int = intValue

private fun goTab(
    controller: NavHostController,
    selectedTab: MutableIntState,
    tab: Int,
    route: String,
) {
    // The tab index is set before navigating, so the bar highlight updates even when
    // launchSingleTop makes the navigation a no-op.
    selectedTab.intValue = tab
    controller.navigate(route) {
        // Tapping the current tab again reuses the top entry instead of stacking a duplicate.
        launchSingleTop = true
        restoreState = true
    }
}

internal const val C_HOME = "c_home"
