/*
 * Marks tab 0 as selected, then navigates to home with NavigateHomeSingleTop, which leaves a
 * single fresh home entry on the back stack.
 */
package com.telvezo.watch.ui

import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController

internal class HomeTabClick(
    private val navController: NavHostController,
    private val selectedTab: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedTab.intValue = 0
        navController.navigate("home", NavigateHomeSingleTop)
    }
}
