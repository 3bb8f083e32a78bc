package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

import com.telvezo.watch.network.BpmReturnNode

internal class TaskActionDialogReturnNodeSelected(
    private val returnNodes: MutableState<List<BpmReturnNode>>,
    private val selectedReturnKey: MutableState<String?>,
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        // Nodes are identified by the hash code of their task definition key; nodes without a key never match.
        val node = returnNodes.value
            .find { it.taskDefinitionKey?.hashCode()?.toLong() == id }
        // If two keys share a hash code, find takes the first one; no match clears the selection
        // to null.
        selectedReturnKey.value = node?.taskDefinitionKey
    }
}
