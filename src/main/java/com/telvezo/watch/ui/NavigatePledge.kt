/*
 * Each call pushes the pledge route with default navigation options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigatePledge(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("pledge")
    }
}
