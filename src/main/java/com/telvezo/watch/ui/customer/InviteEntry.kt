package com.telvezo.watch.ui.customer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class InviteEntry(
    private val selectedTab: MutableIntState,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // -1 matches none of the tab indices 0, 1 and 2, so no tab counts as current here.
        selectedTab.intValue = -1
        InviteRedeemScreen(onBack = InviteBack(navController))
    }
}
