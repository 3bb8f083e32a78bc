package com.telvezo.watch.ui.customer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// SMS login screen: mobile number and verification code fields, a send-code
// button with a resend cooldown, the login button and an error line.
@Composable
fun MemberSmsLoginScreen(
    onBack: () -> Unit,
    onLoggedIn: () -> Unit,
) {
    val mobile = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val sending = remember { mutableStateOf(false) }
    val cooldown = remember { mutableIntStateOf(0) }
    val error = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Counts the resend cooldown down by one every second.
    LaunchedEffect(cooldown.intValue) {
        if (cooldown.intValue > 0) {
            delay(1000)
            cooldown.intValue = cooldown.intValue - 1
        }
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(MpColors.pageGray)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TextButton(onClick = onBack) { Text("返回") }
        Text("短信登录", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(
            "登录后可提交购买意向；请先获取短信验证码",
            color = MpColors.textMuted,
            fontSize = 13.sp,
        )
        Spacer(Modifier.height(20.dp))
        OutlinedTextField(
            value = mobile.value,
            onValueChange = {
                mobile.value = it.filter { c -> c.isDigit() }.take(11)
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("手机号") },
            singleLine = true,
        )
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = code.value,
                onValueChange = {
                    code.value = it.filter { c -> c.isDigit() }.take(6)
                },
                modifier = Modifier.weight(1f),
                label = { Text("验证码") },
                singleLine = true,
            )
            TextButton(
                onClick = {
                    scope.launch {
                        // The error is cleared before each attempt. A success stores the returned
                        // number as the cooldown, e.g. 60 shows "60s" counting down to "1s", then
                        // the button enables again.
                        sending.value = true
                        error.value = null
                        when (val r = MpApi.sendLoginSms(mobile.value)) {
                            is MpResult.Ok -> cooldown.intValue = r.value
                            is MpResult.Err -> error.value = r.message
                        }
                        // Cleared on both outcomes, so a failed send can be retried at once
                        // because no cooldown was set.
                        sending.value = false
                    }
                },
                enabled = !sending.value &&
                    cooldown.intValue == 0 &&
                    mobile.value.length == 11,
            ) {
                Text(
                    when {
                        // The countdown takes precedence over the sending label.
                        cooldown.intValue > 0 -> "${cooldown.intValue}s"
                        sending.value -> "发送中"
                        else -> "获取验证码"
                    },
                    color = MpColors.tabActive,
                )
            }
        }
        error.value?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = MpColors.tabActive, fontSize = 13.sp)
        }
        Spacer(Modifier.height(20.dp))
        // While a login is in flight the button stays disabled, so repeated taps cannot start a
        // second request.
        val canLogin = !loading.value &&
            mobile.value.length == 11 &&
            code.value.length >= 4
        Button(
            onClick = {
                scope.launch {
                    loading.value = true
                    error.value = null
                    when (val r = MpApi.loginBySms(mobile.value, code.value)) {
                        is MpResult.Ok -> onLoggedIn()
                        is MpResult.Err -> error.value = r.message
                    }
                    // Reset after either result. On failure the form stays editable for another
                    // try.
                    loading.value = false
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = canLogin,
            shape = RoundedCornerShape(22.dp),
            colors = ButtonDefaults.buttonColors(containerColor = MpColors.tabActive),
        ) {
            Text(if (loading.value) "登录中…" else "登录")
        }
    }
}
