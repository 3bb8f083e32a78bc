/*
 * Lets the cart screen jump to the home tab by passing goTab the same index 0 and route "c_home"
 * as BottomBarHomeTab.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController

internal class CartGoHome(
    private val navController: NavHostController,
    private val selectedTab: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        goTab(navController, selectedTab, 0, "c_home")
    }
}
