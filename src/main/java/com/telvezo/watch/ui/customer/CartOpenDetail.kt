/*
 * Takes an id from the cart screen and navigates to the route that CustomerRoutes.detail builds
 * from it.
 */
package com.telvezo.watch.ui.customer

import androidx.navigation.NavHostController

internal class CartOpenDetail(
    private val navController: NavHostController,
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        navController.navigate(CustomerRoutes.detail(id))
    }
}
