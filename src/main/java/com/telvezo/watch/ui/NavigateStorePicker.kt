/*
 * Each call pushes the store_picker route onto the back stack with default options.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

internal class NavigateStorePicker(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("store_picker")
    }
}
