/*
 * Each call pushes the purchase route onto the back stack with default options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigatePurchase(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("purchase")
    }
}
