package com.telvezo.watch.ui

import androidx.navigation.NavOptionsBuilder

internal object NavigateHomeSingleTop : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        // Pops everything down to and including the existing home entry, leaving one fresh home.
        navigate.popUpTo("home", PopUpToInclusive)
        navigate.launchSingleTop = true
    }
}
