/*
 * Home-screen handler that navigates to the route CustomerRoutes.products builds from the keyword
 * it is given.
 */
package com.telvezo.watch.ui.customer

import androidx.navigation.NavHostController

internal class NavigateToProducts(
    private val navController: NavHostController,
) : (String) -> Unit {
    override fun invoke(keyword: String) {
        navController.navigate(CustomerRoutes.products(keyword))
    }
}
