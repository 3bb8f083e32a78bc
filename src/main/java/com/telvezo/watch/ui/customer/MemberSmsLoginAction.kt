/*
 * Submits the mobile and code for SMS login, stores the returned session, then hands control back
 * through onLoggedIn.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableState
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.network.AppApiClient

/**
 * 提交登录：调用 smsLogin，成功后保存会员登录信息并回调 onLoggedIn。
 */
internal suspend fun memberSmsLoginAction(
  onLoggedIn: () -> Unit,
  loading: MutableState<Boolean>,
  error: MutableState<String?>,
  mobile: MutableState<String>,
  code: MutableState<String>,
) {
  loading.value = true
  error.value = null
  try {
    val r = AppApiClient.shared.smsLogin(mobile.value,
        code.value)
    AuthStore.saveMemberLogin(r.token, r.mobile, r.userId, r.refreshToken, r.mobile)
    // Runs only after saveMemberLogin returns; an exception from the login or the save skips it
    // and shows the message instead.
    onLoggedIn()
  } catch (e: Exception) {
    error.value = e.message
  } finally {
    loading.value = false
  }
}
