/*
 * Defines the fixed set of icons the UI can show, each tied to a Material ligature string, and
 * maps a ligature string back to its entry. The enum feeds toImageVector, and the string lookup
 * feeds the string overload of AppIconView.
 */
package com.telvezo.watch.ui.theme

/** Named icons, each identified by its Material ligature name. */
enum class AppIcon(val ligature: String) {
    /**
     * Each ligature string is distinct, so the lookup below finds at most one match. A new entry
     * also needs an arm in toImageVector, whose when has no else.
     */
    Home("home"), Person("person"), Add("add"), Remove("remove"),
    ShoppingBag("shopping_bag"), Lock("lock"), SwapHoriz("swap_horiz"),
    Description("description"), Build("build"), Place("place"), PieChart("pie_chart"),
    Bolt("bolt"), Delete("delete"), ListAlt("list_alt"), TrendingUp("trending_up"),
    Payments("payments"), MenuBook("menu_book"),
    QrCodeScanner("qr_code_scanner"), ExpandMore("expand_more"), ExpandLess("expand_less"),
    Headphones("headphones"), Chat("chat"), LocalShipping("local_shipping"),
    Search("search"), Visibility("visibility"), VisibilityOff("visibility_off"),
    FilterList("filter_list"), MoreHoriz("more_horiz"),
    ChevronRight("chevron_right"), ChevronLeft("chevron_left"), Close("close"),
    Campaign("campaign"), CheckBox("check_box"),
    CheckBoxOutline("check_box_outline_blank"), RadioChecked("radio_button_checked"),
    RadioUnchecked("radio_button_unchecked"), PhotoCamera("photo_camera"),
    Help("help"), Watch("watch"), Inventory("inventory_2"), Store("store");

    /**
     * fromLigature scans entries in declaration order with an exact, case-sensitive comparison, so
     * "Home" or an empty string resolves to Watch.
     */
    companion object {
        /** Resolve a ligature string to an icon; falls back to [Watch]. */
        fun fromLigature(name: String) = entries.firstOrNull { it.ligature == name } ?: Watch
    }
}
