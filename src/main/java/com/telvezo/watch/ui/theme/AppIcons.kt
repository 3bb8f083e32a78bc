/*
 * Turns AppIcon values into Material vector images and draws them as Compose icons. toImageVector
 * maps every enum entry to a vector from Icons.Filled or Icons.AutoMirrored.Filled. AppIconView
 * accepts either an enum entry or a ligature string. The string form resolves through
 * AppIcon.fromLigature and then delegates to the enum form, so both paths end in the same Material
 * Icon call. Both forms share the same defaults: the palette's gold tint and a 24 dp size.
 */
package com.telvezo.watch.ui.theme

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.automirrored.filled.ListAlt
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PieChart
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.RadioButtonChecked
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.Watch
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Resolve an [AppIcon] to its Material vector. */
fun AppIcon.toImageVector(): ImageVector = when (this) {
    // The when is an expression with no else branch, so the compiler demands one arm per AppIcon
    // entry, and adding an entry fails to build until it is mapped here.
    AppIcon.Home -> Icons.Filled.Home
    AppIcon.Person -> Icons.Filled.Person
    AppIcon.Add -> Icons.Filled.Add
    AppIcon.Remove -> Icons.Filled.Remove
    AppIcon.ShoppingBag -> Icons.Filled.ShoppingBag
    AppIcon.Lock -> Icons.Filled.Lock
    AppIcon.SwapHoriz -> Icons.Filled.SwapHoriz
    AppIcon.Description -> Icons.Filled.Description
    AppIcon.Build -> Icons.Filled.Build
    AppIcon.Place -> Icons.Filled.Place
    AppIcon.PieChart -> Icons.Filled.PieChart
    AppIcon.Bolt -> Icons.Filled.Bolt
    AppIcon.Delete -> Icons.Filled.Delete
    // ListAlt, TrendingUp, Chat and Help come from the AutoMirrored set, whose vectors flip
    // horizontally in right-to-left layouts. Every other entry uses the plain Filled set and keeps
    // its orientation.
    AppIcon.ListAlt -> Icons.AutoMirrored.Filled.ListAlt
    AppIcon.TrendingUp -> Icons.AutoMirrored.Filled.TrendingUp
    AppIcon.Payments -> Icons.Filled.Payments
    AppIcon.MenuBook -> Icons.Filled.MenuBook
    AppIcon.QrCodeScanner -> Icons.Filled.QrCodeScanner
    AppIcon.ExpandMore -> Icons.Filled.ExpandMore
    AppIcon.ExpandLess -> Icons.Filled.ExpandLess
    AppIcon.Headphones -> Icons.Filled.Headphones
    AppIcon.Chat -> Icons.AutoMirrored.Filled.Chat
    AppIcon.LocalShipping -> Icons.Filled.LocalShipping
    AppIcon.Search -> Icons.Filled.Search
    AppIcon.Visibility -> Icons.Filled.Visibility
    AppIcon.VisibilityOff -> Icons.Filled.VisibilityOff
    AppIcon.FilterList -> Icons.Filled.FilterList
    AppIcon.MoreHoriz -> Icons.Filled.MoreHoriz
    AppIcon.ChevronRight -> Icons.Filled.ChevronRight
    AppIcon.ChevronLeft -> Icons.Filled.ChevronLeft
    AppIcon.Close -> Icons.Filled.Close
    AppIcon.Campaign -> Icons.Filled.Campaign
    AppIcon.CheckBox -> Icons.Filled.CheckBox
    // CheckBoxOutline maps to the blank outline vector, matching its ligature
    // check_box_outline_blank.
    AppIcon.CheckBoxOutline -> Icons.Filled.CheckBoxOutlineBlank
    AppIcon.RadioChecked -> Icons.Filled.RadioButtonChecked
    AppIcon.RadioUnchecked -> Icons.Filled.RadioButtonUnchecked
    AppIcon.PhotoCamera -> Icons.Filled.PhotoCamera
    AppIcon.Help -> Icons.AutoMirrored.Filled.Help
    AppIcon.Watch -> Icons.Filled.Watch
    // Inventory maps to Inventory2, matching its ligature inventory_2.
    AppIcon.Inventory -> Icons.Filled.Inventory2
    AppIcon.Store -> Icons.Filled.Store
}

/**
 * Render an [AppIcon] with Material icons. Tinted gold by default.
 */
@Composable
fun AppIconView(
    icon: AppIcon,
    modifier: Modifier = Modifier,
    tint: Color = LaokPalette.gold,
    size: Dp = 24.dp,
) {
    // A null contentDescription marks the icon as decorative for accessibility services. The size
    // modifier is chained after the caller's modifier, so a size already set in that chain takes
    // precedence. For example, AppIconView("no_such_icon") falls back to Watch and draws it gold
    // at 24 dp.
    Icon(imageVector = icon.toImageVector(), contentDescription = null, modifier = modifier.size(size), tint = tint)
}

/** Look up the icon by ligature name and render it. */
@Composable
fun AppIconView(ligature: String, modifier: Modifier = Modifier, tint: Color = LaokPalette.gold, size: Dp = 24.dp) =
    AppIconView(AppIcon.fromLigature(ligature), modifier, tint, size)
