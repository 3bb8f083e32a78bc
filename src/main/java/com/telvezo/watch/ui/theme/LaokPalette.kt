package com.telvezo.watch.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Design tokens: colors, corner radii and elevations. */
object LaokPalette {
    // Gold
    val gold = Color(0xFFC9A062)
    val goldLight = Color(0xFFE6D0A6)
    /**
     * goldSolid aliases gold, so changing gold also changes goldSolid and noticeText.
     */
    val goldSolid = gold

    // Background / text / borders
    val bgGray = Color(0xFFF5F5F5)
    val surface = Color.White
    val fillGray = Color(0xFFF0F0F0)
    val fillGrayStrong = Color(0xFFE8E8E8)
    val border = Color(0xFFD9D9D9)

    // Price red / promo
    val priceRed = Color(0xFFD92121)
    val noticeBg = Color(0xFFFBF6EE)
    val noticeText = goldSolid

    // Text
    val textPrimary = Color(0xFF1A1A1A)
    val textSecondary = Color(0xFF8C8C8C)
    val divider = Color(0xFFEBEBEB)

    // Corner radius tokens
    val radiusSm = 6.dp
    val radiusMd = 8.dp
    val radiusLg = 12.dp

    // Elevation tokens
    val bottomBarElevation = 2.dp
    /**
     * Zero elevation means cards draw with no shadow.
     */
    val cardElevation = 0.dp

    // Lock list: muted text, dark gold
    val textTertiary = Color(0xFFBFBFBF)
    val goldDark = Color(0xFFA67C3D)
}
