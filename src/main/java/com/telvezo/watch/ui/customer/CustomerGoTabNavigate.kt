/*
 * Navigation options for switching main tabs, so each tab keeps one back stack rooted at c_home.
 */
package com.telvezo.watch.ui.customer

import androidx.navigation.NavOptionsBuilder

/**
 * 主 Tab 切换的导航选项：popUp 至首页、launchSingleTop、restoreState。
 */
internal object CustomerGoTabNavigate : Function1<NavOptionsBuilder, Unit> {
  override fun invoke(options: NavOptionsBuilder) {
    options.popUpTo(route = "c_home", popUpToBuilder = CustomerGoTabPopUpTo)
    options.launchSingleTop = true
    // Brings back what CustomerGoTabPopUpTo saved.
    options.restoreState = true
  }
}
