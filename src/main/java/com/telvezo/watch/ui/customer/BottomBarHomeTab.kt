/*
 * Click handler for the home tab, built as a no-argument function object that calls goTab with tab
 * index 0 and route "c_home".
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController

internal class BottomBarHomeTab(
    private val navController: NavHostController,
    private val selectedTab: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        goTab(navController, selectedTab, 0, "c_home")
    }
}
