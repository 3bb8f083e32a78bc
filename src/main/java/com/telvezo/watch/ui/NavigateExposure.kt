/*
 * Each call pushes the exposure route onto the back stack with default options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigateExposure(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("exposure")
    }
}
