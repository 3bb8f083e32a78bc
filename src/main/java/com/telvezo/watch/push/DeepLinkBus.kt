package com.telvezo.watch.push

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** 深链请求：通知点开 App 时请求打开消息页，导航完成后清除。 */
object DeepLinkBus {
    private val openMessagesFlow = MutableStateFlow(false)

    val openMessages: StateFlow<Boolean> = openMessagesFlow.asStateFlow()

    fun requestOpenMessages() {
        openMessagesFlow.value = true
    }

    fun consumeOpenMessages() {
        openMessagesFlow.value = false
    }
}
