/*
 * Each call pushes the recycle route with default navigation options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigateRecycle(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("recycle")
    }
}
