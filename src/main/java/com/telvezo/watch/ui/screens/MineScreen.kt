/*
 * Renders a profile page: a header card with an avatar icon, the signed-in nickname, a fixed
 * subtitle and the installed version, followed by update and account actions. The composable keeps
 * no state of its own. It reads the nickname from AuthStore and the version from AppUpdateChecker
 * each time it composes, and hands every click to the caller's callbacks. Those callbacks default
 * to no-ops, so the screen can be shown without wiring.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.ui.theme.AppIcon
import com.telvezo.watch.ui.theme.AppIconView
import com.telvezo.watch.ui.theme.LaokPalette
import com.telvezo.watch.update.AppUpdateChecker

@Composable
fun MineScreen(
    onLogout: () -> Unit = {},
    onCheckUpdate: () -> Unit = {},
) {
    // The composition's context is what both version lookups below receive.
    val context = LocalContext.current
    // Name and code are fetched again on every recomposition; nothing here caches them.
    val versionName = AppUpdateChecker.currentVersionName(context)
    val versionCode = AppUpdateChecker.currentVersionCode(context)
    Column(
        Modifier
            .fillMaxSize()
            .background(LaokPalette.bgGray),
    ) {
        // Painting the surface color over the gray page background makes the header read as a
        // card, and the divider below marks its lower edge.
        Column(
            Modifier
                .fillMaxWidth()
                .background(LaokPalette.surface)
                .padding(horizontal = 16.dp, vertical = 20.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(60.dp)
                    .background(LaokPalette.goldLight.copy(alpha = 0.9f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                AppIconView(
                    icon = AppIcon.Person,
                    tint = LaokPalette.gold,
                    size = 28.dp,
                )
            }
            Spacer(Modifier.height(12.dp))
            // When AuthStore.nickname() returns null, a generic staff label is shown instead; an
            // empty nickname is shown as it is.
            Text(
                AuthStore.nickname() ?: "员工",
                style = MaterialTheme.typography.titleMedium,
                color = LaokPalette.textPrimary,
            )
            Text(
                "员工工作台 · 样例商行",
                style = MaterialTheme.typography.bodySmall,
                color = LaokPalette.textSecondary,
            )
            // The version shows as name, then code in parentheses, for example a name of 1.2.0 and
            // a code of 12 give "1.2.0 (12)".
            Text(
                "当前版本 $versionName ($versionCode)",
                style = MaterialTheme.typography.bodySmall,
                color = LaokPalette.textSecondary,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        HorizontalDivider(color = LaokPalette.divider)
        // The button only invokes the callback, so running the check and showing its result are
        // left to the caller.
        TextButton(
            onClick = onCheckUpdate,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp),
        ) {
            Text("检查更新 ›")
        }
        TextButton(
            onClick = onLogout,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp),
        ) {
            Text("账号设置 ›")
        }
        // A strong gray fill with red text sets this full-width action apart from the text buttons
        // above.
        Button(
            onClick = onLogout,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = LaokPalette.fillGrayStrong,
                contentColor = LaokPalette.priceRed,
            ),
        ) {
            Text("登出账号")
        }
    }
}
