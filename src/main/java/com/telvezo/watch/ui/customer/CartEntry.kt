package com.telvezo.watch.ui.customer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class CartEntry(
    private val selectedTab: MutableIntState,
    private val navController: NavHostController,
    private val cartTick: MutableIntState,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Set on each composition, so returning here by back also marks the cart tab.
        selectedTab.intValue = 1
        MpCartScreen(
            onLogin = OpenSmsLogin(navController),
            onOrderCreated = remember { IncrementCartTick(cartTick) },
            onContinueShopping = CartGoHome(navController, selectedTab),
            onProduct = CartOpenDetail(navController),
        )
    }
}
