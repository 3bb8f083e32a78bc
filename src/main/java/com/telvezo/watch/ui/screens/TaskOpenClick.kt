package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmTaskItem

/**
 * Uses processInstanceId, else processInstance.id; a blank or missing id does nothing.
 */
internal fun taskOpenClick(t: BpmTaskItem, onOpenDetail: (processInstanceId: String, taskId: String) -> Unit): () -> Unit = {
    (t.processInstanceId ?: t.processInstance?.id)?.takeIf { it.isNotBlank() }?.let {
        onOpenDetail(it, t.id)
    }
}
