/*
 * Click handler for the cart tab, built as a no-argument function object that calls goTab with tab
 * index 1 and route "c_cart".
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController

internal class BottomBarCartTab(
    private val navController: NavHostController,
    private val selectedTab: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        goTab(navController, selectedTab, 1, "c_cart")
    }
}
