package com.telvezo.watch.ui

import androidx.navigation.NavOptionsBuilder

internal object NavigateMineSingleTop : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        // Keeps home underneath, so pressing back from mine returns to home rather than exiting.
        navigate.popUpTo("home", PopUpToExclusive)
        navigate.launchSingleTop = true
    }
}
