/*
 * Rejects a task by uploading any attached photos, sending the rejection with a reason, then
 * clearing the photos and reloading the detail state. The submitting flag covers the whole call
 * and is reset in finally, whether the steps succeed or throw.
 */
package com.telvezo.watch.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.BpmApprovalDetail
import com.telvezo.watch.network.BpmTaskDetail
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.uploadUriPhotos
import kotlinx.coroutines.CoroutineScope

internal suspend fun submitRejection(context: Context, todoId: String, submitting: MutableState<Boolean>, approvePhotos: MutableState<List<Uri>>, reason: MutableState<String>, scope: CoroutineScope, processInstanceId: String, taskId: String, loading: MutableState<Boolean>, detail: MutableState<BpmApprovalDetail?>, tasks: MutableState<List<BpmTaskDetail>>, error: MutableState<String?>) {
    submitting.value = true
    try {
        // An empty photo list sends null instead of calling the upload.
        val photos = if (approvePhotos.value.isEmpty()) null else uploadUriPhotos(context, approvePhotos.value)
        // A blank reason is replaced by a fixed default text.
        LaokApiClient.shared.rejectTask(todoId, reason.value.ifBlank { "驳回" }, photos)
        approvePhotos.value = emptyList()
        reloadWorkOrderDetail(scope, processInstanceId, taskId, loading, detail, tasks, error)
    } catch (e: Exception) {
        error.value = e.message
    } finally {
        submitting.value = false
    }
}
