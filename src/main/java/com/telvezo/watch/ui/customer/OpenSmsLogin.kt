/*
 * Cart handler for onNeedLogin; it pushes route "c_sms_login" onto the nav controller's back
 * stack.
 */
package com.telvezo.watch.ui.customer

import androidx.navigation.NavHostController

internal class OpenSmsLogin(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("c_sms_login")
    }
}
