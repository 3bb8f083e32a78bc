/*
 * Wraps content in a Material 3 theme whose light color scheme is built from LaokPalette tokens,
 * and exposes the same palette through LaokTheme.colors.
 */
package com.telvezo.watch.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** App-wide theme entry points. */
object LaokTheme {
    /**
     * colors refers to the LaokPalette object itself, so LaokTheme.colors.gold and
     * LaokPalette.gold are the same value.
     */
    val colors = LaokPalette
}

/** Light color scheme used by the app. */
private val LaokLightColors = lightColorScheme(
    primary = LaokPalette.gold,
    onPrimary = Color.White,
    secondary = LaokPalette.goldLight,
    onSecondary = LaokPalette.textPrimary,
    background = LaokPalette.bgGray,
    onBackground = LaokPalette.textPrimary,
    surface = LaokPalette.surface,
    onSurface = LaokPalette.textPrimary,
    error = LaokPalette.priceRed,
    outline = LaokPalette.border,
)

@Composable
fun LaokTheme(content: @Composable () -> Unit) {
    // Only colors are customised; typography passes through the enclosing MaterialTheme
    // typography, and shapes keep the Material default.
    MaterialTheme(
        colorScheme = LaokLightColors,
        typography = MaterialTheme.typography,
        content = content,
    )
}
