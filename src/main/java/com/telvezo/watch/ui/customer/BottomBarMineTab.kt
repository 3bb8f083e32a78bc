/*
 * Click handler for the mine tab, built as a no-argument function object that calls goTab with tab
 * index 2 and route "c_mine".
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController

internal class BottomBarMineTab(
    private val navController: NavHostController,
    private val selectedTab: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        goTab(navController, selectedTab, 2, "c_mine")
    }
}
