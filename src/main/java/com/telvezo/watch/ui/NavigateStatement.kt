/*
 * Each call pushes the statement route onto the back stack with default options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigateStatement(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("statement")
    }
}
