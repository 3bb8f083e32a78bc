/*
 * Main Android activity. It sets up the local stores and the notification channel, handles an
 * "open_messages" launch extra and asks for notification permission before building the Compose
 * UI. When local state says staff mode with an admin login, a spinner shows while the backend
 * confirms staff query permission, and the result is saved as the app mode. A session listener
 * drops the app to customer mode when login is lost. The push poller runs only while the mode is
 * STAFF with an admin login. Update checks run by bumping a counter that is passed to
 * AppUpdateHost.
 */
package com.telvezo.watch

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import com.telvezo.watch.auth.AppModeStore
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.auth.CustomerCartStore
import com.telvezo.watch.auth.StoreSession
import com.telvezo.watch.network.AuthExpiredException
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.push.DeepLinkBus
import com.telvezo.watch.push.InAppPushNotifier
import com.telvezo.watch.push.InAppPushPoller
import com.telvezo.watch.ui.AppNavHost
import com.telvezo.watch.ui.customer.CustomerNavHost
import com.telvezo.watch.ui.theme.LaokPalette
import com.telvezo.watch.ui.theme.LaokTheme
import com.telvezo.watch.update.AppUpdateHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {
    /**
     * Registered as a field because the launcher must exist before the activity starts. The result
     * is ignored, so a denial just leaves notifications off.
     */
    private val requestNotificationPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stores are initialized before setContent because the first composition reads
        // AuthStore and AppModeStore right away.
        AuthStore.init(this)
        AppModeStore.init(this)
        CustomerCartStore.init(this)
        StoreSession.init(this)
        InAppPushNotifier.ensureChannel(this)
        // Handles the intent that launched the activity. Intents that arrive later come through
        // onNewIntent.
        handleOpenMessagesIntent(intent)
        maybeRequestNotificationPermission()
        setContent {
            LaokTheme {
                var mode by remember { mutableStateOf(AppModeStore.mode()) }
                // 员工模式且本地已登录时，先向后端确认权限，确认完成前显示加载指示。
                var checking by remember {
                    mutableStateOf(AppModeStore.isStaff() && AuthStore.isAdminLoggedIn)
                }
                // Only a change in this value matters to AppUpdateHost. Each tap raises it, for
                // example from 0 to 1, which asks for a new check.
                var updateCheckTrigger by remember { mutableStateOf(0) }
                val coroutineScope = rememberCoroutineScope()
                AppUpdateHost(manualTrigger = updateCheckTrigger)
                // 在模式分支之前注册，保证 `checking == true` 期间也能收到会话失效回调。
                DisposableEffect(Unit) {
                    // Only a logout changes mode here. A login callback leaves the mode alone, so
                    // staff mode is entered through onEnterStaff or the startup check.
                    AuthStore.setSessionListener { loggedIn ->
                        if (!loggedIn) {
                            mode = AppModeStore.Mode.CUSTOMER
                        }
                    }
                    onDispose {
                        AuthStore.setSessionListener(null)
                    }
                }
                LaunchedEffect(Unit) {
                    if (!AuthStore.isAdminLoggedIn || !AppModeStore.isStaff()) {
                        AppModeStore.setMode(AppModeStore.Mode.CUSTOMER)
                        mode = AppModeStore.Mode.CUSTOMER
                        checking = false
                        return@LaunchedEffect
                    }
                    // The request runs on the IO dispatcher.
                    val ok =
                        withContext(Dispatchers.IO) {
                            try {
                                LaokApiClient.shared.hasStaffQueryPermission()
                            } catch (_: AuthExpiredException) {
                                // 登录已失效：清除 admin 态，回到顾客模式。
                                AuthStore.logoutAdmin()
                                false
                            } catch (_: Exception) {
                                true
                            }
                        }
                    // Login is checked again because logoutAdmin in the catch block, or the
                    // session listener, may have cleared it during the request.
                    if (ok && AuthStore.isAdminLoggedIn) {
                        AppModeStore.setMode(AppModeStore.Mode.STAFF)
                        mode = AppModeStore.Mode.STAFF
                    } else {
                        AppModeStore.setMode(AppModeStore.Mode.CUSTOMER)
                        mode = AppModeStore.Mode.CUSTOMER
                    }
                    checking = false
                }
                // 进程级单例：仅当 STAFF + 管理员 token 在线时起轮询，退出/切换时停
                LaunchedEffect(mode) {
                    if (mode == AppModeStore.Mode.STAFF && AuthStore.isAdminLoggedIn) {
                        // The scope comes from rememberCoroutineScope, so it is cancelled when
                        // this composition leaves.
                        InAppPushPoller.start(coroutineScope, this@MainActivity)
                    } else {
                        InAppPushPoller.stop()
                    }
                }
                // Stops the poller when the composition is disposed, even if the mode never
                // changed.
                DisposableEffect(Unit) {
                    onDispose { InAppPushPoller.stop() }
                }
                Surface(color = LaokPalette.bgGray) {
                    when {
                        checking -> {
                            Box(
                                Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center,
                            ) {
                                CircularProgressIndicator(color = LaokPalette.gold)
                            }
                        }

                        // Login is checked as well as mode, so STAFF mode without an admin login
                        // falls through to the customer screens.
                        mode == AppModeStore.Mode.STAFF && AuthStore.isAdminLoggedIn ->
                            AppNavHost(
                                onLogout = {
                                    AuthStore.logoutAdmin()
                                    mode = AppModeStore.Mode.CUSTOMER
                                },
                                onCheckUpdate = { updateCheckTrigger += 1 },
                            )

                        else ->
                            CustomerNavHost(
                                onEnterStaff = { mode = AppModeStore.Mode.STAFF },
                                onCheckUpdate = { updateCheckTrigger += 1 },
                            )
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so that later reads of intent, including one in onCreate after the
        // activity is recreated, see this one.
        setIntent(intent)
        handleOpenMessagesIntent(intent)
    }

    private fun handleOpenMessagesIntent(intent: Intent?) {
        if (intent == null) return
        if (intent.getBooleanExtra("open_messages", false)) {
            DeepLinkBus.requestOpenMessages()
            // Removing the extra keeps a recreated activity from reading the same intent again and
            // opening messages twice.
            intent.removeExtra("open_messages")
        }
    }

    private fun maybeRequestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu). On older
        // versions nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            requestNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
