/*
 * Renders the store picker as a navigation destination. Picking a store copies the warehouse name
 * from StoreSession into a state that the caller owns, then returns to the previous screen.
 */
package com.telvezo.watch.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.telvezo.watch.auth.StoreSession
import com.telvezo.watch.ui.screens.StorePickerScreen

class StorePickerRouteContent(
    private val navController: NavHostController,
    private val storeName: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The name is assigned before popping, so a screen that reads the same state, such as
        // home, already shows it on return. Back leaves the state unchanged.
        StorePickerScreen(
            onBack = { navController.popBackStack() },
            onPicked = {
                storeName.value = StoreSession.warehouseName()
                navController.popBackStack()
            },
        )
    }
}
