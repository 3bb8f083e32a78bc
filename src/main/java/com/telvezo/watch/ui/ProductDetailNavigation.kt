/*
 * Function object that pushes the product detail route for a given product id.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavHostController

class ProductDetailNavigation(
    private val navController: NavHostController,
) : (String) -> Unit {
    override fun invoke(id: String) {
        navController.navigate(LaokRoutes.productDetail(id))
    }
}
