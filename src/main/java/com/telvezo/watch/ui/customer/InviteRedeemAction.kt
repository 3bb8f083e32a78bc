/*
 * Redeems an invite code for the logged-in member and reports the created staff account through
 * three pieces of screen state: loading, err and msg.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableState
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.network.AppApiClient

/**
 * InviteRedeemScreen 的兑换动作：重置状态，要求会员已登录后 redeemInvite，
 * 成功后展示员工账号密码，失败显示错误。
 */
internal suspend fun inviteRedeemAction(
  loading: MutableState<Boolean>,
  err: MutableState<String?>,
  msg: MutableState<String?>,
  code: MutableState<String>,
) {
  loading.value = true
  err.value = null
  msg.value = null
  try {
    // The login check sits inside try, so loading still clears in finally when the member is not
    // logged in.
    if (AuthStore.isMemberLoggedIn) {
      val r = AppApiClient.shared.redeemInvite(code.value)
      msg.value = "开通成功。账号：${r.username} 密码：${r.password}。请用员工工作台登录。"
    } else {
      err.value = "请先短信登录"
    }
  } catch (e: Exception) {
    err.value = e.message
  } finally {
    loading.value = false
  }
}
