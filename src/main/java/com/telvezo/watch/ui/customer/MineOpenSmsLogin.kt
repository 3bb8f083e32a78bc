/*
 * Pushes route "c_sms_login" from the Mine screen, the same route that OpenSmsLogin uses for the
 * cart.
 */
package com.telvezo.watch.ui.customer

import androidx.navigation.NavHostController

internal class MineOpenSmsLogin(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("c_sms_login")
    }
}
