/*
 * Requests an SMS code for the entered mobile and starts a resend cooldown, with sending set
 * around the call.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.AppApiClient

/**
 * 登录页发验证码：请求发送、成功后将冷却设为 60，失败展示错误信息。
 */
internal suspend fun sendSmsAction(
  sending: MutableState<Boolean>,
  error: MutableState<String?>,
  mobile: MutableState<String>,
  cooldown: MutableIntState,
) {
  sending.value = true
  error.value = null
  try {
    AppApiClient.shared.sendSmsCode(mobile.value)
    // Set only on success, so a failed send leaves the cooldown unchanged and can be retried.
    cooldown.intValue = 60
  } catch (e: Exception) {
    error.value = e.message
  } finally {
    sending.value = false
  }
}
