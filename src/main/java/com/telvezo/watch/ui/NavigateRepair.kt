/*
 * Each call pushes the repair route with default navigation options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigateRepair(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("repair")
    }
}
