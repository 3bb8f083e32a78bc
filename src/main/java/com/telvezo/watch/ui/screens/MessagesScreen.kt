/*
 * Lists staff messages, marks one as read when an unread row is tapped, and keeps the unread badge
 * matched to the list. The list, loading flag and error are delegated state. The initial fetch
 * fills them once. Each tap launches its own coroutine on the remembered scope, which calls the
 * server, rewrites the local list and recounts the unread rows for UnreadBadgeStore.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.MessageItem
import com.telvezo.watch.push.UnreadBadgeStore
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.launch

/** 员工消息：未读的标红点，点开一条即标为已读，首页角标随之更新。 */
@Composable
fun MessagesScreen(onBack: () -> Unit = {}) {
    var items by remember { mutableStateOf<List<MessageItem>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Runs once on entry. A failed fetch leaves items empty, records the message and skips the
    // badge update. The finally block clears loading in both cases, so the empty-state text
    // replaces the loading text.
    LaunchedEffect(Unit) {
        try {
            items = LaokApiClient.shared.fetchMessages()
            // Any readFlag other than 1, null included, counts as unread. For example, flags [1,
            // 0, null] give a badge of 2.
            UnreadBadgeStore.update(items.count { it.readFlag != 1 })
        } catch (e: Exception) {
            error = e.message
        } finally {
            loading = false
        }
    }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        Row(
            Modifier.fillMaxWidth().background(LaokPalette.surface).padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // onBack defaults to a no-op, so the button does nothing unless a caller supplies it.
            TextButton(onClick = onBack) { Text("‹ 返回") }
            Text("消息", style = MaterialTheme.typography.titleMedium, color = LaokPalette.textPrimary)
        }
        HorizontalDivider(color = LaokPalette.divider)
        error?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        when {
            loading && items.isEmpty() -> EmptyState("加载中…")
            items.isEmpty() -> EmptyState("暂无消息~")
            else -> LazyColumn(Modifier.background(LaokPalette.bgGray)) {
                items(items, key = { it.id }) { m ->
                    val unread = m.readFlag != 1
                    // Only unread rows are clickable, so tapping an already read message sends no
                    // request.
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .background(LaokPalette.surface)
                            .clickable(enabled = unread) {
                                scope.launch {
                                    try {
                                        // The server call comes first. If it throws, the local
                                        // list and the badge stay unchanged and only the error
                                        // text is set.
                                        LaokApiClient.shared.markMessageRead(m.id)
                                        // The row is marked read locally by copying it with
                                        // readFlag = 1 instead of refetching. The next
                                        // recomposition removes the dot, the bold title and the
                                        // click handler for that row.
                                        items = items.map { if (it.id == m.id) it.copy(readFlag = 1) else it }
                                        // The badge is recounted from the updated list with the
                                        // same readFlag != 1 test used after loading.
                                        UnreadBadgeStore.update(items.count { it.readFlag != 1 })
                                    } catch (e: Exception) {
                                        error = e.message
                                    }
                                }
                            }
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            if (unread) Text("● ", color = LaokPalette.priceRed)
                            Text(
                                m.title ?: "消息",
                                fontWeight = if (unread) FontWeight.Bold else FontWeight.Normal,
                                color = LaokPalette.textPrimary
                            )
                        }
                        Text(m.content.orEmpty(), style = MaterialTheme.typography.bodySmall, color = LaokPalette.textSecondary)
                    }
                    HorizontalDivider(color = LaokPalette.divider)
                }
            }
        }
    }
}
