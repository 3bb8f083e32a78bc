/*
 * Renders the home screen as a navigation destination and wires each of its entry callbacks to a
 * route change on one controller. Some callbacks navigate inline by a literal route string. Others
 * are handed to Navigate* objects built around that same controller. The displayed store name
 * comes from a MutableState that the caller owns, and other routes can write to it.
 */
package com.telvezo.watch.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.telvezo.watch.ui.screens.HomeScreen

/**
 * Keeps nothing beyond the controller and the shared store name state, so every composition reads
 * both fresh.
 */
class HomeRouteContent(
    private val navController: NavHostController,
    private val storeName: MutableState<String>,
) {
    /**
     * Each inline navigate call uses the default options, so every tap pushes a new back stack
     * entry, even when that route is already on top.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // storeName is read through .value during composition, so home recomposes when the store
        // picker assigns a new name.
        HomeScreen(
            onGoScan = NavigateScan(navController),
            onGoStorePicker = NavigateStorePicker(navController),
            storeName = storeName.value,
            onGoProducts = { navController.navigate("products") },
            onGoLocked = { navController.navigate("locked") },
            onGoOrders = { navController.navigate("orders") },
            onGoCrm = { navController.navigate("crm") },
            onGoWorkOrders = { navController.navigate("work_orders") },
            onGoWarehouse = { navController.navigate("warehouse") },
            onGoLocation = { navController.navigate("location") },
            onGoPledge = NavigatePledge(navController),
            onGoInventory = NavigateInventory(navController),
            onGoRepair = NavigateRepair(navController),
            onGoSfShipping = NavigateSfShipping(navController),
            onGoTempWarehouse = NavigateTempWarehouse(navController),
            onGoStockAge = NavigateStockAge(navController),
            onGoRecycle = NavigateRecycle(navController),
            onGoPurchase = NavigatePurchase(navController),
            onGoStoreReport = NavigateStoreReport(navController),
            onGoExposure = NavigateExposure(navController),
            onGoSalary = NavigateSalary(navController),
            onGoStatement = NavigateStatement(navController),
            onGoShopShare = NavigateShopShare(navController),
            onGoAppIntents = { navController.navigate("app_intents") },
            onGoMessages = { navController.navigate("messages") },
        )
    }
}
