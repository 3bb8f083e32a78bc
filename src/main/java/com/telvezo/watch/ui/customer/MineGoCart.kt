/*
 * Lets the Mine screen switch to the cart tab by calling goTab with index 1 and "c_cart", the same
 * arguments BottomBarCartTab uses.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController

internal class MineGoCart(
    private val navController: NavHostController,
    private val selectedTab: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        goTab(navController, selectedTab, 1, "c_cart")
    }
}
