/*
 * Holds the customer-facing route patterns, each prefixed "c_" so they differ from staff route
 * strings, with builders for the detail and product-list routes.
 */
package com.telvezo.watch.ui.customer

import java.net.URLEncoder

object CustomerRoutes {
    const val Home = "c_home"
    const val Products = "c_products?keyword={keyword}"
    const val Detail = "c_detail/{id}"
    const val Cart = "c_cart"
    const val Mine = "c_mine"
    const val StaffLogin = "c_staff_login"
    const val SmsLogin = "c_sms_login"
    const val Invite = "c_invite"

    fun detail(id: Long) = "c_detail/$id"

    /**
     * URL-encodes the keyword as UTF-8, so a space becomes "+" and the empty default gives
     * "c_products?keyword=".
     */
    fun products(keyword: String = ""): String =
        "c_products?keyword=" + URLEncoder.encode(keyword, "UTF-8")
}
