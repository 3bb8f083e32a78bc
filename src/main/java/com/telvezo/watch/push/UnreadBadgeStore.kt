package com.telvezo.watch.push

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** 未读消息数：首页消息图标上的角标。 */
object UnreadBadgeStore {
    private val countFlow = MutableStateFlow(0)

    val count: StateFlow<Int> = countFlow.asStateFlow()

    fun update(count: Int) {
        countFlow.value = count
    }
}
