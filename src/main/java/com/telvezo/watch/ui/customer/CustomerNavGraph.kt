/*
 * Builds the customer navigation graph from eight routes, each wrapping one screen composable with
 * the shared tab state and the NavHostController. The three tab routes c_home, c_cart and c_mine
 * pass selectedTab through, while the product list, detail and both login screens write -1 to it
 * so no tab is marked. The two parameterized routes take their types and defaults from
 * CustomerKeywordArgument and CustomerIdArgument, and their content reads the values back from the
 * NavBackStackEntry. cartTick goes to both the cart and the detail screen, which ties an add in
 * detail to the cart screen.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

/**
 * Holds the shared state and callbacks the destinations need. cartCount is a plain Int captured
 * here, so c_mine receives the value this object was built with rather than a live one.
 */
internal class CustomerNavGraph(
    private val selectedTab: MutableIntState,
    private val navController: NavHostController,
    private val cartTick: MutableIntState,
    private val cartCount: Int,
    private val onCheckUpdate: () -> Unit,
    private val onEnterStaff: () -> Unit,
) : Function1<NavGraphBuilder, Unit> {
  override fun invoke(graph: NavGraphBuilder) {
    graph.composable(route = "c_home", arguments = emptyList(), deepLinks = emptyList(), content =
        {
        CustomerHomeContent(selectedTab = selectedTab, navController = navController)
        })
    graph.composable(route = "c_cart", arguments = emptyList(), deepLinks = emptyList(), content =
        {
        CustomerCartContent(
          selectedTab = selectedTab,
          navController = navController,
          cartTick = cartTick
        )
        })
    graph.composable(route = "c_mine", arguments = emptyList(), deepLinks = emptyList(), content =
        {
        CustomerMineContent(
          cartCount = cartCount,
          onCheckUpdate = onCheckUpdate,
          selectedTab = selectedTab,
          navController = navController
        )
        })
    // keyword is an optional query argument: plain c_products resolves with the default "", and
    // c_products?keyword=x passes x.
    graph.composable(
      route = "c_products?keyword={keyword}",
      arguments = listOf(navArgument("keyword", CustomerKeywordArgument)),
      deepLinks = emptyList(),
      content = {
        CustomerProductsContent(selectedTab = selectedTab, navController = navController, entry = it)
      })
    // id is a required path segment, so c_detail/42 opens product 42 as a Long.
    graph.composable(
      route = "c_detail/{id}",
      arguments = listOf(navArgument("id", CustomerIdArgument)),
      deepLinks = emptyList(),
      content = {
        CustomerDetailContent(
          selectedTab = selectedTab,
          navController = navController,
          cartTick = cartTick,
          entry = it
        )
      })
    graph.composable(route = "c_sms_login", arguments = emptyList(), deepLinks = emptyList(),
        content = {
        CustomerSmsLoginContent(selectedTab = selectedTab, navController = navController)
        })
    graph.composable(route = "c_staff_login", arguments = emptyList(), deepLinks = emptyList(),
        content = {
        CustomerStaffLoginContent(onEnterStaff = onEnterStaff, selectedTab = selectedTab,
            navController = navController)
        })
    graph.composable(route = "c_invite", arguments = emptyList(), deepLinks = emptyList(),
        content = {
        CustomerInviteContent(selectedTab = selectedTab, navController = navController)
        })
  }
}

/** The products keyword: a String, "" when the route leaves it out. */
internal object CustomerKeywordArgument : Function1<NavArgumentBuilder, Unit> {
  override fun invoke(argument: NavArgumentBuilder) {
    argument.type = NavType.StringType
    argument.defaultValue = ""
  }
}

/** The detail id: a Long path segment. */
internal object CustomerIdArgument : Function1<NavArgumentBuilder, Unit> {
  /**
   * No default is set, so a route without the id segment does not match c_detail.
   */
  override fun invoke(argument: NavArgumentBuilder) {
    argument.type = NavType.LongType
  }
}

@Composable
internal fun CustomerProductsContent(
    selectedTab: MutableIntState,
    navController: NavHostController,
    entry: NavBackStackEntry,
) {
    // -1 matches none of the tab indices, so the bottom bar hides on the product list.
    selectedTab.intValue = -1
    // orEmpty covers a null arguments bundle, and an absent query already yields the declared
    // default.
    MpProductsScreen(
        initialKeyword = entry.arguments?.getString("keyword").orEmpty(),
        onBack = { navController.popBackStack() },
        onOpenDetail = NavigateToDetail(navController),
    )
}

@Composable
internal fun CustomerDetailContent(
    selectedTab: MutableIntState,
    navController: NavHostController,
    cartTick: MutableIntState,
    entry: NavBackStackEntry,
) {
    // The detail has its own purchase bar, so no tab is current and the bottom bar hides.
    selectedTab.intValue = -1
    // getLong returns 0 for a missing key and the elvis covers a null bundle, so either gap
    // reaches the screen as product 0. remember keeps one IncrementCartTick across recompositions,
    // while the tab callbacks are rebuilt each time.
    MpDetailScreen(
        productId = entry.arguments?.getLong("id") ?: 0L,
        onBack = { navController.popBackStack() },
        onGoCart = BottomBarCartTab(navController, selectedTab),
        onGoHome = BottomBarHomeTab(navController, selectedTab),
        onAdded = remember { IncrementCartTick(cartTick) },
    )
}

@Composable
internal fun CustomerSmsLoginContent(
    selectedTab: MutableIntState,
    navController: NavHostController,
) {
    selectedTab.intValue = -1
    // A successful login returns to the screen that opened the login.
    MemberSmsLoginScreen(
        onBack = { navController.popBackStack() },
        onLoggedIn = { navController.popBackStack() },
    )
}

@Composable
internal fun CustomerStaffLoginContent(
    onEnterStaff: () -> Unit,
    selectedTab: MutableIntState,
    navController: NavHostController,
) {
    selectedTab.intValue = -1
    // Entering staff mode is left entirely to the caller's onEnterStaff; this route itself only
    // pops on back.
    StaffLoginGateScreen(
        onBack = { navController.popBackStack() },
        onEnterStaff = onEnterStaff,
    )
}
