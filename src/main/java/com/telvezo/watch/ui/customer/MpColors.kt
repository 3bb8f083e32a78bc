/*
 * Gathers the fixed ARGB colours, gradient brushes and corner radii used by the customer screens.
 * Every value is created once, when the object is first accessed.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object MpColors {
    val tabActive = Color(0xFFE64340)
    val tabInactive = Color(0xFF999999)
    val pageBg = Color(0xFFFFFFFF)
    val pageGray = Color(0xFFF5F5F5)
    val searchBg = Color(0xFFF3F3F3)
    val text = Color(0xFF222222)
    val textMuted = Color(0xFF999999)
    val price = Color(0xFF1A1A1A)
    val heroTop = Color(0xFFD9C3A3)
    val heroBottom = Color(0xFFC9AE8A)
    val vipBar = Color(0xFF1C2740)
    val vipGold = Color(0xFFF0D7A0)
    val btnDark = Color(0xFF1A1A1A)
    val checkOn = Color(0xFFE64340)
    val bannerGold = Color(0xFFF5D76E)

    /**
     * Vertical gradient from heroTop to heroBottom, so changing either colour also changes this
     * brush.
     */
    val heroBrush = Brush.verticalGradient(listOf(heroTop, heroBottom))
    val bannerBrush = Brush.linearGradient(
        listOf(Color(0xFF111111), Color(0xFF2A2A2A), Color(0xFF1A120C)),
    )
    /**
     * Each tile gradient is built without start or end offsets, so it runs diagonally from the
     * top-left to the bottom-right of the area it fills.
     */
    val tile0 = Brush.linearGradient(listOf(Color(0xFF2C2C2C), Color(0xFF6B5B4B)))
    val tile1 = Brush.linearGradient(listOf(Color(0xFF1A1A1A), Color(0xFF3D3D3D)))
    val tile2 = Brush.linearGradient(listOf(Color(0xFF0F1C2E), Color(0xFF2A4A6B)))

    val radiusCard = 8.dp
    val radiusPill = 36.dp
}
