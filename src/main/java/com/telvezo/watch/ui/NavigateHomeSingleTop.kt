/*
 * Pops everything down to and including home, then launches home single-top, leaving one home
 * entry.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavOptionsBuilder

internal object NavigateHomeSingleTop : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo("home", PopUpToInclusive)
        options.launchSingleTop = true
    }
}
