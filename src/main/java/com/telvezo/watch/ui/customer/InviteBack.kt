/*
 * Back handler for the invite screen; it pops the top entry off the nav back stack.
 */
package com.telvezo.watch.ui.customer

import androidx.navigation.NavHostController

internal class InviteBack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
