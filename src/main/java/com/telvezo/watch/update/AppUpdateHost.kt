/*
 * Shows an update dialog whenever AppUpdateChecker.check returns a version, either once on launch
 * or on each positive change of manualTrigger, and posts an in-app push only for automatic checks.
 * The remembered states work together: info and visible drive the dialog, downloading and progress
 * drive the progress bar and disable the buttons, and apkPath carries the downloaded file to the
 * install-permission callback. Confirming downloads the APK, then either installs it directly or
 * first opens the permission settings. When the user comes back from settings, the callback
 * installs from apkPath. A download failure shows a toast and falls back to opening the URL in a
 * browser.
 */
package com.telvezo.watch.update

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.telvezo.watch.push.InAppPushNotifier
import com.telvezo.watch.ui.theme.LaokPalette
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 全局更新提示弹窗；启动自动检查 + 可手动触发检查更新。
 *
 * @param checkOnLaunch 进入 App 时自动检查一次
 * @param notifyIfAvailable 有新版本时发一条应用内推送
 * @param manualTrigger 变化且大于 0 时立即执行一次手动检查
 */
@Composable
fun AppUpdateHost(
    checkOnLaunch: Boolean = true,
    notifyIfAvailable: Boolean = true,
    manualTrigger: Int = 0,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val info = remember { mutableStateOf<AppVersionInfo?>(null) }
    val visible = remember { mutableStateOf(false) }
    val downloading = remember { mutableStateOf(false) }
    val progress = remember { mutableIntStateOf(0) }
    val apkPath = remember { mutableStateOf<String?>(null) }

    // This callback runs when the user returns from the unknown-sources settings screen. It reads
    // apkPath rather than a captured file because the download finished in an earlier coroutine.
    // When apkPath is null it does nothing.
    val installPerm = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        val path = apkPath.value
        if (path != null && AppUpdateChecker.canInstallPackages(ctx)) {
            AppUpdateChecker.installApk(ctx, File(path))
        } else if (path != null) {
            Toast.makeText(ctx, "请允许安装未知应用后重试", Toast.LENGTH_LONG).show()
        }
    }

    // 在组合作用域中启动检查，不随 LaunchedEffect 的重启而取消
    fun runCheck(manual: Boolean) {
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                // Any exception from the check counts as "no update"; a failed manual check shows
                // its failure rather than the up-to-date toast.
                runCatching { AppUpdateChecker.check(ctx) }
            }
            // getOrNull is null both when check returns null and when it throws, so both cases
            // fall through to the manual branch below.
            val ver = result.getOrNull()
            if (ver != null) {
                info.value = ver
                visible.value = true
                // A push is posted only for the automatic launch check; manual checks rely on the
                // dialog alone.
                if (notifyIfAvailable && !manual) {
                    val title = ver.title.takeIf { it.isNotBlank() }
                        ?: "发现新版本 ${ver.versionName}"
                    val desc = ver.changelog.takeIf { it.isNotBlank() }
                        ?: "点击打开 App 即可更新"
                    InAppPushNotifier.show(ctx, title, desc)
                }
            } else if (manual) {
                val cur = AppUpdateChecker.currentVersionName(ctx)
                // failure is non-null only when check threw, and then it replaces the up-to-date
                // message; a thrown exception with no message shows the fallback text.
                val failure = result.exceptionOrNull()?.let { it.message ?: "检查更新失败" }
                Toast.makeText(ctx, failure ?: "已是最新版本 $cur", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // The Unit key runs this once when the host enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        if (checkOnLaunch) runCheck(manual = false)
    }

    // manualTrigger 变化且大于 0 时执行手动检查
    LaunchedEffect(manualTrigger) {
        // Because the default is 0, nothing runs at first composition. Each new positive value,
        // for example 1 then 2, triggers exactly one check, while setting the same value again
        // does not.
        if (manualTrigger > 0) runCheck(manual = true)
    }

    // While shown, back or outside taps close the dialog only for non-forced updates and only when
    // no download is running.
    if (visible.value && info.value != null) {
        val ver = info.value!!
        AlertDialog(
            onDismissRequest = {
                if (!ver.forceUpdate && !downloading.value) visible.value = false
            },
            title = {
                Text(
                    ver.title.takeIf { it.isNotBlank() }
                        ?: "发现新版本 ${ver.versionName}"
                )
            },
            text = {
                Column(horizontalAlignment = Alignment.Start) {
                    Text(
                        ver.changelog.takeIf { it.isNotBlank() } ?: "有新版本可用，建议立即更新。",
                        color = LaokPalette.textSecondary
                    )
                    if (downloading.value) {
                        Spacer(Modifier.height(12.dp))
                        // The callback value is treated as a percent, so 45 fills the bar to 0.45.
                        LinearProgressIndicator(
                            progress = { progress.intValue / 100f },
                            modifier = Modifier.fillMaxWidth(),
                            color = LaokPalette.gold
                        )
                        Text(
                            "下载中 ${progress.intValue}%",
                            color = LaokPalette.textSecondary
                        )
                    }
                }
            },
            confirmButton = {
                TextButton(
                    enabled = !downloading.value,
                    onClick = {
                        scope.launch {
                            // Setting this first disables both buttons and blocks dismissal until
                            // the try block ends. Resetting progress stops a retry from starting
                            // at the old percentage.
                            downloading.value = true
                            progress.intValue = 0
                            try {
                                val file = AppUpdateChecker.downloadApk(ctx, ver.apkUrl) {
                                    progress.intValue = it
                                }
                                // The path is stored before the permission launch so the settings
                                // callback can find the file.
                                apkPath.value = file.absolutePath
                                // Clearing the flag before installing re-enables the buttons if
                                // the dialog stays open, either for a forced update or while
                                // permission is pending.
                                downloading.value = false
                                if (!AppUpdateChecker.canInstallPackages(ctx)) {
                                    installPerm.launch(AppUpdateChecker.installPermissionSettingsIntent(ctx))
                                } else {
                                    AppUpdateChecker.installApk(ctx, file)
                                    // For forced updates the dialog stays visible, showing only
                                    // the update button.
                                    if (!ver.forceUpdate) visible.value = false
                                }
                            } catch (e: Exception) {
                                downloading.value = false
                                Toast.makeText(ctx, e.message ?: "下载失败，改为浏览器打开", Toast.LENGTH_LONG).show()
                                // runCatching keeps a browser-launch failure from ending the
                                // coroutine with an exception; the dialog stays open with its
                                // buttons enabled again.
                                runCatching { AppUpdateChecker.openApkInBrowser(ctx, ver.apkUrl) }
                            }
                        }
                    }
                ) {
                    Text(
                        if (downloading.value) "下载中…" else "立即更新",
                        color = LaokPalette.gold
                    )
                }
            },
            dismissButton = {
                if (!ver.forceUpdate) {
                    // The later button exists only for non-forced updates and is disabled during a
                    // download.
                    TextButton(onClick = { visible.value = false }, enabled = !downloading.value) {
                        Text("稍后", color = LaokPalette.textSecondary)
                    }
                }
            }
        )
    }
}
