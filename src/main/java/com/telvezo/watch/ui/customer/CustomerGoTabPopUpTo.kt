/*
 * PopUpTo settings used by CustomerGoTabNavigate; saving state lets restoreState bring popped
 * screens back.
 */
package com.telvezo.watch.ui.customer

import androidx.navigation.PopUpToBuilder

/**
 * 主 Tab 切换时的 popUpTo 设置：保存被弹出页面的状态。
 */
internal object CustomerGoTabPopUpTo : Function1<PopUpToBuilder, Unit> {
  override fun invoke(popUpTo: PopUpToBuilder) {
    popUpTo.saveState = true
  }
}
