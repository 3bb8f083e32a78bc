package com.telvezo.watch.push

import android.content.Context
import com.telvezo.watch.network.LaokApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 进程级单例：员工登录期间轮询员工消息，每条新消息发一条通知，并更新未读角标。
 * 每次 start 先停掉上一轮，所以不会同时有两个轮询。
 */
object InAppPushPoller {
    internal var intervalMs = 30_000L

    private var job: Job? = null

    fun start(scope: CoroutineScope, context: Context) {
        stop()
        val app = context.applicationContext
        job = scope.launch {
            // 首轮只记下已有消息的最大 id；之后 id 更大的才算新消息。
            var lastId: Long? = null
            while (isActive) {
                try {
                    val list = LaokApiClient.shared.fetchMessages()
                    UnreadBadgeStore.update(list.count { it.readFlag != 1 })
                    val seen = lastId
                    if (seen != null) {
                        list.filter { it.id > seen }.sortedBy { it.id }.forEach {
                            InAppPushNotifier.show(app, it.title ?: "新消息", it.content.orEmpty())
                        }
                    }
                    lastId = maxOf(seen ?: 0L, list.maxOfOrNull { it.id } ?: 0L)
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    // 网络或登录失败：下一轮再试。
                }
                delay(intervalMs)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
