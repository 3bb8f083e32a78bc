/*
 * Shows the home tab: it sets the selected index to 0, then gives MpHomeScreen handlers that
 * navigate to a detail route built from an id or a products route built from a keyword.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController

@Composable
internal fun CustomerHomeContent(
    selectedTab: MutableIntState,
    navController: NavHostController,
) {
    selectedTab.intValue = 0
    MpHomeScreen(
        onOpenDetail = NavigateToDetail(navController),
        onOpenProducts = NavigateToProducts(navController),
    )
}
