/*
 * Performs the chosen overflow action on a task in a coroutine, so invoke returns at once. It
 * checks the needed selection and calls the matching LaokApiClient method. Success shows a toast
 * and calls onDone; failure fills formError and calls onError. The submitting flag brackets the
 * whole request.
 */
package com.telvezo.watch.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.telvezo.watch.network.LaokApiClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TaskActionDialogSubmit(
    private val scope: CoroutineScope,
    private val action: OverflowAction,
    private val taskId: String,
    private val context: Context,
    private val onDone: () -> Unit,
    private val onError: (String?) -> Unit,
    private val submitting: MutableState<Boolean>,
    private val selectedUserId: MutableState<Long?>,
    private val reason: MutableState<String>,
    private val selectedReturnKey: MutableState<String?>,
    private val formError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            submitting.value = true
            try {
                // A missing selection throws a user-facing message that the catch below turns into
                // the form error, so the API is never called.
                when (action) {
                    OverflowAction.Transfer -> {
                        val uid = selectedUserId.value
                            ?: throw RuntimeException("请选择用户")
                        // A blank reason, such as "  ", falls back to the action's default text.
                        val msg = reason.value.ifBlank { "转派" }
                        LaokApiClient.shared.transferTask(taskId, uid, msg)
                    }
                    OverflowAction.Delegate -> {
                        val uid = selectedUserId.value
                            ?: throw RuntimeException("请选择用户")
                        val msg = reason.value.ifBlank { "委派" }
                        LaokApiClient.shared.delegateTask(taskId, uid, msg)
                    }
                    OverflowAction.Return -> {
                        val key = selectedReturnKey.value
                            ?: throw RuntimeException("请选择退回节点")
                        val msg = reason.value.ifBlank { "退回" }
                        LaokApiClient.shared.returnTask(taskId, key, msg)
                    }
                    OverflowAction.Copy -> {
                        val uid = selectedUserId.value
                            ?: throw RuntimeException("请选择用户")
                        // Copy sends null instead of a default reason and wraps the single user in
                        // a list.
                        val msg = reason.value.ifBlank { null }
                        LaokApiClient.shared.copyTask(taskId, listOf(uid), msg)
                    }
                    else -> Unit
                }
                // Any other action skips the API call yet still reaches this success toast and
                // onDone.
                Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show()
                onDone()
            } catch (e: Exception) {
                // The exception message may be null, and then both the form and the callback
                // receive null.
                formError.value = e.message
                onError(e.message)
            } finally {
                // This runs on every path, including failure, so the dialog always leaves its
                // submitting state.
                submitting.value = false
            }
        }
    }
}
