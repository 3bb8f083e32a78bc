/*
 * Each call pushes the salary route with default navigation options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigateSalary(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("salary")
    }
}
