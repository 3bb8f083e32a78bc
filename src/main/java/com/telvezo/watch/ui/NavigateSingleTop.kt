/*
 * Sets only launchSingleTop, so navigating to the destination already on top adds no duplicate.
 */
package com.telvezo.watch.ui

import androidx.navigation.NavOptionsBuilder

internal object NavigateSingleTop : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.launchSingleTop = true
    }
}
