package com.telvezo.watch.ui.customer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * cartCount is a plain Int fixed at construction. A changed count reaches MpMineScreen only
 * through a new MineEntry.
 */
internal class MineEntry(
    private val cartCount: Int,
    private val onCheckUpdate: () -> Unit,
    private val selectedTab: MutableIntState,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Set on each composition, so back navigation to this screen also marks tab 2.
        selectedTab.intValue = 2
        MpMineScreen(
            cartCount = cartCount,
            onLogin = MineOpenSmsLogin(navController),
            onStaffLogin = MineOpenStaffLogin(navController),
            onInviteRedeem = MineOpenInvite(navController),
            onGoCart = MineGoCart(navController, selectedTab),
            onCheckUpdate = onCheckUpdate,
        )
    }
}
