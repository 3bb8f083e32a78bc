/*
 * Shows the cart tab: it sets the selected index to 1, then gives MpCartScreen handlers for login,
 * going home, opening details and cart changes.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

@Composable
internal fun CustomerCartContent(
    selectedTab: MutableIntState,
    navController: NavHostController,
    cartTick: MutableIntState,
) {
    selectedTab.intValue = 1
    // Only onCartChanged is wrapped in remember, so one IncrementCartTick instance lasts across
    // recompositions.
    MpCartScreen(
        onNeedLogin = OpenSmsLogin(navController),
        onCartChanged = remember { IncrementCartTick(cartTick) },
        onGoHome = CartGoHome(navController, selectedTab),
        onOpenDetail = CartOpenDetail(navController),
    )
}
