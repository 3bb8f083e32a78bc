package com.telvezo.watch.ui.customer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController

/**
 * cartCount is the plain Int the graph captured when it was built. A changed count reaches
 * MpMineScreen only through a rebuilt graph.
 */
@Composable
internal fun CustomerMineContent(
    cartCount: Int,
    onCheckUpdate: () -> Unit,
    selectedTab: MutableIntState,
    navController: NavHostController,
) {
    // Set on each composition, so back navigation to this screen also marks tab 2.
    selectedTab.intValue = 2
    MpMineScreen(
        cartCount = cartCount,
        onSmsLogin = MineOpenSmsLogin(navController),
        onStaffLogin = MineOpenStaffLogin(navController),
        onInvite = MineOpenInvite(navController),
        onGoCart = MineGoCart(navController, selectedTab),
        onCheckUpdate = onCheckUpdate,
    )
}
