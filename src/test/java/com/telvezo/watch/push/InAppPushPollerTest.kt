package com.telvezo.watch.push

import android.app.Notification
import android.app.NotificationManager
import com.telvezo.watch.TestBackend
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.stubs.backend.rec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InAppPushPollerTest {
    @get:Rule val server = TestBackend()
    private val app = RuntimeEnvironment.getApplication()
    private val staff = LaokApiClient.shared

    private suspend fun waitFor(check: () -> Boolean) {
        repeat(100) { if (check()) return; delay(50) }
        assertTrue("timed out", check())
    }

    private fun message(title: String) =
        server.backend.insert("staffMessages", rec("userId" to 1, "title" to title, "content" to "A-01 两只表调往城东分店", "readFlag" to 0))

    @Test
    fun pollerNotifiesNewMessagesAndFollowsTheUnreadCountUntilStopped() = runBlocking {
        val r = staff.login("admin", "admin123")
        AuthStore.saveAdminLogin(r.token, r.nickname, r.userId, r.refreshToken)
        UnreadBadgeStore.update(0)
        InAppPushPoller.intervalMs = 100
        val scope = CoroutineScope(Dispatchers.Default)
        try {
            InAppPushPoller.start(scope, app)
            // The seeded unread message counts, but was there before the start: no notification.
            waitFor { UnreadBadgeStore.count.value == 1 }
            val id = message("调拨提醒").getValue("id").toString().toLong()
            val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
            waitFor { manager.allNotifications.isNotEmpty() }
            assertEquals(2, UnreadBadgeStore.count.value)
            val n = manager.allNotifications.single()
            assertEquals("调拨提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
            assertTrue(shadowOf(n.contentIntent).savedIntent.getBooleanExtra("open_messages", false))

            staff.markMessageRead(id)
            waitFor { UnreadBadgeStore.count.value == 1 }
            InAppPushPoller.stop()
            message("停止后的消息")
            delay(400)
            assertEquals(1, UnreadBadgeStore.count.value)
            assertEquals(1, manager.allNotifications.size)
        } finally {
            InAppPushPoller.stop()
            InAppPushPoller.intervalMs = 30_000L
            scope.cancel()
        }
    }

    @Test
    fun openMessagesRequestStaysUntilConsumed() {
        DeepLinkBus.requestOpenMessages()
        assertTrue(DeepLinkBus.openMessages.value)
        DeepLinkBus.consumeOpenMessages()
        assertFalse(DeepLinkBus.openMessages.value)
    }
}
