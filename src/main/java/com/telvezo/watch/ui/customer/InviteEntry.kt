/*
 * Shows InviteRedeemScreen with back wired to InviteBack. The selected index -1 matches none of
 * the tab indices 0 to 2 that the other entries set.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController

@Composable
internal fun CustomerInviteContent(
    selectedTab: MutableIntState,
    navController: NavHostController,
) {
    selectedTab.intValue = -1
    InviteRedeemScreen(onBack = InviteBack(navController))
}
