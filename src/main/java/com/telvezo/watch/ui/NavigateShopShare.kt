/*
 * Each call pushes the shop_share route onto the back stack with default options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigateShopShare(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("shop_share")
    }
}
