/*
 * Renders the barcode scan screen as a navigation destination: a found item opens its product
 * detail route, and back pops the scanner off the stack.
 */
package com.telvezo.watch.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.telvezo.watch.ui.screens.BarcodeScanScreen

class BarcodeScanRouteContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        BarcodeScanScreen(
            onFound = { item ->
                navController.navigate(LaokRoutes.productDetail(item.id)) {
                    // Pops every entry above home but keeps home itself, so pressing back on
                    // product detail goes straight to home and skips the scanner.
                    popUpTo("home")
                }
            },
            onBack = { navController.popBackStack() },
        )
    }
}
