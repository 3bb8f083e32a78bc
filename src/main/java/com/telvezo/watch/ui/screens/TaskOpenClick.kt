/*
 * Builds a click handler that opens a task's detail.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmTaskItem

internal fun taskOpenClick(task: BpmTaskItem, onOpenDetail: (processInstanceId: String, taskId: String) -> Unit): () -> Unit = {
    (task.processInstanceId ?: task.processInstance?.id)?.takeIf { it.isNotBlank() }?.let {
        onOpenDetail(it, task.id)
    }
}
