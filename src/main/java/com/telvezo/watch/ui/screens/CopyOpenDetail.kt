/*
 * Opens a copy item's detail by its process instance id and task id, or does nothing if that id is
 * null or blank.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmCopyItem

internal class CopyOpenDetail(
    private val copy: BpmCopyItem,
    private val onOpenDetail: (String, String?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val processInstanceId = copy.processInstanceId?.takeIf { it.isNotBlank() } ?: return
        onOpenDetail(processInstanceId, copy.taskId)
    }
}
