/*
 * Cancels a process instance on the server with the given reason, then clears the pending cancel
 * target, shows a short toast and reloads the work-order lists. On failure the exception message
 * goes into the error state and into a toast.
 */
package com.telvezo.watch.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.BpmCopyItem
import com.telvezo.watch.network.BpmProcessInstanceItem
import com.telvezo.watch.network.BpmTaskItem
import com.telvezo.watch.network.LaokApiClient
import kotlinx.coroutines.CoroutineScope

internal suspend fun cancelWorkOrder(target: BpmProcessInstanceItem, reason: String, context: Context, cancelTarget: MutableState<BpmProcessInstanceItem?>, scope: CoroutineScope, loading: MutableState<Boolean>, todos: MutableState<List<BpmTaskItem>>, mine: MutableState<List<BpmProcessInstanceItem>>, done: MutableState<List<BpmTaskItem>>, copies: MutableState<List<BpmCopyItem>>, error: MutableState<String?>) {
    try {
        LaokApiClient.shared.cancelProcessInstance(target.id, reason)
        // Cleared only after the server call returns, so a failed cancel leaves the target set.
        cancelTarget.value = null
        Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show()
        reloadWorkOrdersList(scope, loading, todos, mine, done, copies, error)
    } catch (e: Exception) {
        error.value = e.message
        // Falls back to a fixed text when the exception has no message.
        Toast.makeText(context, e.message ?: "取消失败", Toast.LENGTH_SHORT).show()
    }
}
