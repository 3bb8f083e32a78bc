/*
 * Logs a user in as staff, reporting progress and errors through the passed states, and enters
 * staff mode only for accounts with staff query permission.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableState

import com.telvezo.watch.auth.AppModeStore
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.network.LaokApiClient

internal suspend fun staffLogin(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    username: MutableState<String>,
    password: MutableState<String>,
    onEnterStaff: () -> Unit,
) {
    loading.value = true
    error.value = null
    try {
        val r = LaokApiClient.shared.login(username.value.trim(), password.value)
        AuthStore.saveAdminLogin(r.token, r.nickname, r.userId, r.refreshToken)
        // A successful login without staff permission is undone, so no admin session stays saved.
        if (!LaokApiClient.shared.hasStaffQueryPermission()) {
            AuthStore.logoutAdmin()
            error.value = "未开通员工权限，请联系管理员"
            return
        }
        AppModeStore.setMode(AppModeStore.Mode.STAFF)
        onEnterStaff()
    } catch (e: Exception) {
        // Any failure, even after the login was saved, clears the stored admin session.
        AuthStore.logoutAdmin()
        error.value = e.message ?: "登录失败"
    } finally {
        loading.value = false
    }
}
