/*
 * Pushes route "c_staff_login" when the Mine screen asks for staff login.
 */
package com.telvezo.watch.ui.customer

import androidx.navigation.NavHostController

internal class MineOpenStaffLogin(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("c_staff_login")
    }
}
