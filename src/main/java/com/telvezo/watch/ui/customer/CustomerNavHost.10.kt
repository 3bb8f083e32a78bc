package com.telvezo.watch.ui.customer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

// region ══════════════════ StaffLoginGateScreen ══════════════════

@Composable
fun StaffLoginGateScreen(
    onBack: () -> Unit,
    onEnterStaff: () -> Unit,
) {
    var strUsername by remember { mutableStateOf("") }
    var strPassword by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Scope is tied to this composable; leaving the screen cancels a login still in flight.
    val scope = rememberCoroutineScope()

    Column(Modifier.fillMaxSize().background(MpColors.pageGray).padding(24.dp)) {
        TextButton(onClick = onBack) { Text("← 返回") }
        Text("员工登录", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("需后台开通员工权限", color = MpColors.textMuted, fontSize = 13.sp)
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = strUsername,
            onValueChange = { strUsername = it },
            label = { Text("工号 / 手机号") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = strPassword,
            onValueChange = { strPassword = it },
            label = { Text("密码") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth(),
        )
        // The spacer is added only together with a message, so no gap is reserved when there is no
        // error.
        error?.let { Spacer(Modifier.height(8.dp)); Text(it, color = MpColors.tabActive, fontSize = 13.sp) }
        Spacer(Modifier.height(20.dp))
        // Disabled while loading so a second tap cannot start a parallel login, and disabled until
        // both fields have non-blank text, so whitespace-only input is never submitted.
        Button(
            onClick = {
                scope.launch {
                    // Username and password are read when the button is tapped, so later edits do
                    // not change a request already running. Loading and error state come back only
                    // through these callbacks.
                    StaffLogin(
                        onLoggedIn = onEnterStaff,
                        onLoadingChange = { loading = it },
                        onErrorChange = { error = it },
                        strUsername = strUsername,
                        strPassword = strPassword,
                    )
                }
            },
            enabled = !loading && strUsername.isNotBlank() && strPassword.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = MpColors.btnDark),
        ) { Text(if (loading) "登录中…" else "进入员工工作台") }
    }
}

// endregion
