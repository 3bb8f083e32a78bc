/*
 * Pops entries above home but keeps home itself, so going back from the target returns home.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavOptionsBuilder

internal object NavigateMineSingleTop : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo("home", PopUpToExclusive)
        options.launchSingleTop = true
    }
}
