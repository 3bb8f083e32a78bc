/*
 * Each call pushes the stock_age route onto the back stack with default options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigateStockAge(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("stock_age")
    }
}
