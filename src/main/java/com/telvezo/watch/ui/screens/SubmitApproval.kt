/*
 * Submits an approval: uploads any chosen photos, enforces the attachment requirement, calls the
 * approval API, then clears the photos and reloads the work-order detail, keeping submitting true
 * throughout.
 */
package com.telvezo.watch.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.telvezo.watch.network.BpmApprovalDetail
import com.telvezo.watch.network.BpmTaskDetail
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.uploadUriPhotos

import kotlinx.coroutines.CoroutineScope

internal suspend fun submitApproval(
    context: Context,
    requireAttach: Boolean,
    todoId: String,
    submitting: MutableState<Boolean>,
    approvePhotos: MutableState<List<Uri>>,
    error: MutableState<String?>,
    reason: MutableState<String>,
    scope: CoroutineScope,
    processInstanceId: String,
    taskId: String,
    loading: MutableState<Boolean>,
    detail: MutableState<BpmApprovalDetail?>,
    tasks: MutableState<List<BpmTaskDetail>>,
) {
    submitting.value = true
    try {
        val fileNames = if (approvePhotos.value.isEmpty()) emptyList() else uploadUriPhotos(context, approvePhotos.value)
        // This runs after the upload, so it passes only if the upload returned names; on failure a
        // toast shows and the early return still resets submitting.
        if (requireAttach && fileNames.isEmpty()) {
            error.value = "整备节点请先上传至少 1 张附件"
            Toast.makeText(context, error.value, Toast.LENGTH_SHORT).show()
            return
        }
        LaokApiClient.shared.approveTask(
            todoId,
            reason.value.ifBlank { "同意" },
            fileNames.ifEmpty { null },
        )
        approvePhotos.value = emptyList()
        reloadWorkOrderDetail(scope, processInstanceId, taskId, loading, detail, tasks, error)
    } catch (e: Exception) {
        error.value = e.message
    } finally {
        submitting.value = false
    }
}
