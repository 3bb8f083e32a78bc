/*
 * Each call pushes the inventory route onto the back stack with default options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigateInventory(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("inventory")
    }
}
