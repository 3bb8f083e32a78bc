package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmTaskItem

/**
 * As taskOpenClick: a click without a non-blank instance id is ignored.
 */
internal fun taskOpenClick2(t: BpmTaskItem, onOpenDetail: (processInstanceId: String, taskId: String) -> Unit): () -> Unit = {
    (t.processInstanceId ?: t.processInstance?.id)?.takeIf { it.isNotBlank() }?.let {
        onOpenDetail(it, t.id)
    }
}
