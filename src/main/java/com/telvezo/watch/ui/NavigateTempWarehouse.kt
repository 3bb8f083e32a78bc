/*
 * Each call pushes the temp_warehouse route onto the back stack with default options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigateTempWarehouse(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("temp_warehouse")
    }
}
