package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.telvezo.watch.network.BpmTaskItem

@Composable
internal fun LazyItemScope.workOrderTaskItem(items: List<BpmTaskItem>, index: Int, onOpenDetail: (processInstanceId: String, taskId: String) -> Unit) {
    val task = items[index]
    // The handler does nothing when the task has no usable process instance id.
    val open = taskOpenClick(task, onOpenDetail)
    TodoTaskCard(task, onApprove = open)
}
