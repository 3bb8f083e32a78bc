/*
 * Pushes route "c_invite" from the Mine screen; the invite screen's back handler pops it.
 */
package com.telvezo.watch.ui.customer

import androidx.navigation.NavHostController

internal class MineOpenInvite(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("c_invite")
    }
}
