/*
 * Marks tab 3 as selected, then navigates to mine with NavigateMineSingleTop, which keeps home
 * beneath it so going back returns home.
 */
package com.telvezo.watch.ui

import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController

internal class MineTabClick(
    private val navController: NavHostController,
    private val selectedTab: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedTab.intValue = 3
        navController.navigate("mine", NavigateMineSingleTop)
    }
}
