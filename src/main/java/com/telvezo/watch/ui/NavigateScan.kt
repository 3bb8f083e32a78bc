/*
 * Each call pushes the scan route with default navigation options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigateScan(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("scan")
    }
}
