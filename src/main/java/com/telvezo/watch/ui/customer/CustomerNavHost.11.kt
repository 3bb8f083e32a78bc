package com.telvezo.watch.ui.customer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.auth.CustomerCartStore
import com.telvezo.watch.network.CustomerProduct
import kotlinx.coroutines.launch

private fun inviteCodeOf(state: MutableState<String>): String {
    return state.value
}

private fun setInviteCode(state: MutableState<String>, value: String) {
    state.value = value
}

private fun successMessageOf(state: MutableState<String?>): String? {
    return state.value
}

private fun setSuccessMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun errorMessageOf(state: MutableState<String?>): String? {
    return state.value
}

private fun setErrorMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun loadingOf(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Redeems the entered invite code for a staff account, reporting progress and the outcome.
private suspend fun redeemInvite(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    message: MutableState<String?>,
    code: MutableState<String>,
) {
    // Clear both earlier outcomes before the request so a stale error or success line never shows
    // beside the new attempt's result.
    setLoading(loading, true)
    setErrorMessage(error, null)
    setSuccessMessage(message, null)
    // runCatching turns any exception from the call into the onFailure branch, so the loading
    // reset below runs on both success and failure.
    runCatching {
        CustomerApi.staffInviteRedeem(CustomerSession.memberToken(), code.value)
    }.onSuccess { result ->
        if (result.isSuccess) {
            val account = result.data
            setSuccessMessage(message, "已开通员工账号：$account")
            // The staff session is stored only when the server reports success. A failed result or
            // an exception leaves any existing session untouched.
            StaffSession.save(SessionParts.TENANT_SCENE, account, code.value)
        } else {
            // The server's own message is shown as-is when the call completes but is rejected.
            setErrorMessage(error, result.msg)
        }
    }.onFailure { e ->
        setErrorMessage(error, e.message ?: "网络异常，请重试")
    }
    setLoading(loading, false)
}

@Composable
fun InviteRedeemScreen(onBack: () -> Unit) {
    val inviteCode = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val successMessage = remember { mutableStateOf<String?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // This scope is tied to the screen's composition, so leaving the screen cancels a redeem that
    // is still in flight.
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MpColors.pageGray)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TextButton(onClick = onBack) { Text("← 返回") }
        Text(text = "员工邀请码", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(
            text = "请先短信登录会员，再兑换开通员工账号",
            color = MpColors.textMuted,
            fontSize = 13.sp,
        )
        Spacer(Modifier.height(16.dp))
        // This is only a warning. The redeem button below does not check member login, so a
        // request can still be sent while logged out.
        if (!AuthStore.isMemberLoggedIn()) {
            Text(text = "当前未登录会员", color = MpColors.tabActive)
        }
        OutlinedTextField(
            value = inviteCodeOf(inviteCode),
            onValueChange = { setInviteCode(inviteCode, it.trim().uppercase()) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("邀请码") },
            singleLine = true,
        )
        errorMessageOf(errorMessage)?.let {
            Text(text = it, color = MpColors.tabActive, modifier = Modifier.padding(top = 8.dp))
        }
        // The success line appears only after a successful redeem and is cleared again when the
        // next attempt starts.
        successMessageOf(successMessage)?.let {
            Text(text = it, color = Color(0xFFC9A062), modifier = Modifier.padding(top = 8.dp))
        }
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = { scope.launch { redeemInvite(loading, errorMessage, successMessage, inviteCode) } },
            modifier = Modifier.fillMaxWidth(),
            enabled = !loadingOf(loading) && inviteCodeOf(inviteCode).isNotBlank(),
            colors = ButtonDefaults.buttonColors(containerColor = MpColors.btnDark),
        ) {
            Text(if (loadingOf(loading)) "兑换中…" else "兑换")
        }
    }
}

private fun setNavIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setNavSubIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setHomeProducts(state: MutableState<List<CustomerProduct>>, value: List<CustomerProduct>) {
    state.value = value
}

private fun setProductQuery(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setProductCategory(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setProducts(state: MutableState<List<CustomerProduct>>, value: List<CustomerProduct>) {
    state.value = value
}

private fun setCartItems(state: MutableState<List<CustomerCartStore.CartItem>>, value: List<CustomerCartStore.CartItem>) {
    state.value = value
}

private fun setCartError(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setDetailProduct(state: MutableState<CustomerProduct?>, value: CustomerProduct?) {
    state.value = value
}

private fun setDetailError(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setDetailQuantity(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setPhone(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setSmsCode(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setSmsCooldown(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setSmsMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setStaffAccount(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setStaffPassword(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setStaffMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}
