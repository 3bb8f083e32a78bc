/*
 * Renders the mine screen as a navigation destination and passes through the logout and
 * update-check actions supplied by whoever builds it.
 */
package com.telvezo.watch.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.telvezo.watch.ui.screens.MineScreen

class MineRouteContent(
    private val onLogout: () -> Unit,
    private val onCheckUpdate: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Navigation and session handling are left entirely to the two supplied callbacks.
        MineScreen(onLogout = onLogout, onCheckUpdate = onCheckUpdate)
    }
}
