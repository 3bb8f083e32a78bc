/*
 * Home-screen handler that navigates to the route CustomerRoutes.detail builds from an id, the
 * same as CartOpenDetail does.
 */
package com.telvezo.watch.ui.customer

import androidx.navigation.NavHostController

internal class NavigateToDetail(
    private val navController: NavHostController,
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        navController.navigate(CustomerRoutes.detail(id))
    }
}
