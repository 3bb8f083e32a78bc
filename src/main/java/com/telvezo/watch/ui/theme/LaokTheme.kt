package com.telvezo.watch.ui.theme

/** App-wide theme entry points. */
object LaokTheme {
    /**
     * This is the LaokPalette object itself, so radii and elevations are reachable too.
     */
    val colors = LaokPalette
}
