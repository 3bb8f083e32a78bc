package com.telvezo.watch.ui.customer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class HomeEntry(
    private val selectedTab: MutableIntState,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Written on every composition, so selectedTab also becomes 0 when back navigation returns
        // here, not only on a tab tap.
        selectedTab.intValue = 0
        MpHomeScreen(
            onProduct = NavigateToDetail(navController),
            onSeeAll = NavigateToProducts(navController),
        )
    }
}
