package com.telvezo.watch.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.telvezo.watch.ui.theme.AppIcon
import com.telvezo.watch.ui.theme.AppIconView
import com.telvezo.watch.ui.theme.LaokPalette

/** Search icon in the secondary text colour, 20dp. */
internal val searchIcon: @Composable () -> Unit = {
    AppIconView(AppIcon.Search, tint = LaokPalette.textSecondary, size = 20.dp)
}
