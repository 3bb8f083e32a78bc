/*
 * Each call pushes the sf_shipping route onto the back stack with default options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigateSfShipping(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("sf_shipping")
    }
}
